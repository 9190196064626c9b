/*
 * Holds the Context and adapter the app passes in and builds from them the executor that fetches
 * the trusted dialog configuration.
 */
package com.meltarix.portal.android.mail.trusteddialog.di;

import android.content.Context;

import com.meltarix.portal.android.mail.trusteddialog.TrustedDialogCocosRequestExecutor;
import com.meltarix.portal.android.mail.trusteddialog.TrustedDialogModuleAdapter;

import dagger.Module;
import dagger.Provides;
import de.web.mobile.android.mail.R;

/**
 * The trusted dialog module's context and adapter, and the configuration request built from them
 * (setting trusted_dialog_config_url).
 */
@Module
public class TrustedDialogInjectionModule {

    private final Context context;
    private final TrustedDialogModuleAdapter moduleAdapter;

    public TrustedDialogInjectionModule(Context context, TrustedDialogModuleAdapter moduleAdapter) {
        this.context = context;
        this.moduleAdapter = moduleAdapter;
    }

    /**
     * Each call builds a new executor, reading the client from the adapter and the URL from
     * resources at that moment; the component calls it once, when it first builds the repo.
     */
    @Provides
    TrustedDialogCocosRequestExecutor provideTrustedDialogCocosRequestExecutor() {
        return new TrustedDialogCocosRequestExecutor(moduleAdapter.getOkHttpClient(),
                context.getString(R.string.trusted_dialog_config_url));
    }
}
