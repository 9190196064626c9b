package com.meltarix.portal.injection;

import com.meltarix.portal.android.database.dao.AccountDao;
import com.meltarix.portal.android.database.dao.AttachmentDao;
import com.meltarix.portal.android.mail.draftsync.DraftRepo;
import com.meltarix.portal.core.MailComposeModulePlugin;
import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.database.dao.MailDao;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModuleAdapter;
import com.meltarix.portal.android.mail.tracking.Tracker;
import android.content.Context;

import com.meltarix.portal.MailApplication;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.login.LoginModuleAdapter;
import com.meltarix.portal.commands.login.RestAccountSetUpController;
import com.meltarix.portal.helper.AdvertisementHelper;
import com.meltarix.portal.navigationDrawer.ui.NavigationDrawerFragment;
import com.meltarix.portal.network.MailCommunicator;
import com.meltarix.portal.network.MailCommunicatorProvider;
import com.meltarix.portal.trackingcrashes.CrashManager;
import com.meltarix.portal.trackingcrashes.CrashTrackingConfigBlock;
import com.meltarix.portal.ui.BaseActivity;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.login.reenter.EnterPasswordViewModelFactory;
import com.meltarix.portal.ui.login.reenter.LoginFailedDialogFragment;
import com.meltarix.portal.ui.main.MainFragment;
import com.meltarix.portal.ui.pinlock.LockScreenActivity;
import com.meltarix.portal.ui.preferences.PinPreferenceFragment;
import com.meltarix.portal.ui.smartinbox.SmartInboxSettingsViewModelFactory;
import com.meltarix.portal.ui.maildetails.UnsubscribeConsentDialogFragment;

/**
 * The application graph as its callers see it: the classes it fills and the objects it hands out.
 */
public interface ApplicationComponent {

    void inject(MailApplication mailApplication);

    void inject(BaseActivity baseActivity);

    void inject(HostActivity hostActivity);

    void inject(MainFragment mainFragment);

    void inject(NavigationDrawerFragment navigationDrawerFragment);

    void inject(SmartInboxSettingsViewModelFactory smartInboxSettingsViewModelFactory);

    void inject(UnsubscribeConsentDialogFragment unsubscribeConsentDialogFragment);

    void inject(MailCommunicator mailCommunicator);

    void inject(LoginFailedDialogFragment loginFailedDialogFragment);

    void inject(EnterPasswordViewModelFactory enterPasswordViewModelFactory);

    void inject(RestAccountSetUpController restAccountSetUpController);

    void inject(AdvertisementHelper advertisementHelper);

    void inject(LockScreenActivity lockScreenActivity);

    void inject(PinPreferenceFragment pinPreferenceFragment);

    MailApplication getMailApplication();

    LoginModuleAdapter getLoginModuleAdapter();

    MailCommunicatorProvider getMailCommunicatorProvider();

    Context getApplicationContext();

    Preferences getPreferences();

    CrashManager getCrashManager();

    CrashTrackingConfigBlock getCrashTrackingConfigBlock();

    /**
     * What OutboxSyncModule.init takes, for MailApplication.
     */
    OutboxSyncModuleAdapter getOutboxSyncModuleAdapter();

    Tracker getTracker();

    MailDao getMailDao();

    FolderDao getFolderDao();

    AttachmentDao getAttachmentDao();

    /**
     * What the compose, drafts and database modules take at the start, for MailApplication.
     */
    AccountDao getAccountDao();

    DraftRepo getDraftRepo();

    MailComposeModulePlugin getMailComposeModulePlugin();
}
