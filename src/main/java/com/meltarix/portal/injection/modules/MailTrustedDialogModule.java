package com.meltarix.portal.injection.modules;

import com.meltarix.portal.android.mail.trusteddialog.TrustedDialogModule;
import com.meltarix.portal.android.mail.trusteddialog.TrustedDialogRepo;

import dagger.Module;
import dagger.Provides;

@Module
public class MailTrustedDialogModule {

    /**
     * The trusted dialog module's repository; the module is set up by MailApplication.
     */
    @Provides
    public static TrustedDialogRepo provideTrustedDialogRepo() {
        return TrustedDialogModule.getTrustedDialogComponent().getTrustedDialogRepo();
    }
}
