/*
 * Declares what the application graph offers. The inject methods set the fields of objects that
 * the graph does not construct, such as the application, activities, fragments, jobs, workers and
 * REST commands. The getters hand out objects to code outside the graph.
 * DaggerLiveApplicationComponent implements each of these methods and decides, binding by binding,
 * whether a getter returns a shared object or a new one. Code without injection of its own reaches
 * the graph through ComponentProvider, which returns null until MailApplication has set the
 * component, so no getter can be reached before then.
 */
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
import com.meltarix.portal.evernotejob.LocalPCLJob;
import com.meltarix.portal.evernotejob.PacsRequestJob;
import com.meltarix.portal.helper.AdvertisementHelper;
import com.meltarix.portal.helper.refresh.MailRefresherProvider;
import com.meltarix.portal.jobs.NewsPushSubscriptionUpdateWorker;
import com.meltarix.portal.receiver.OnAppUpdatedReceiver;
import com.meltarix.portal.jobs.PostAviseUserStateUpdateWorker;
import com.meltarix.portal.jobs.SmartInboxPermissionsReloadWorker;
import com.meltarix.portal.navigationDrawer.ui.NavigationDrawerFragment;
import com.meltarix.portal.network.MailCommunicator;
import com.meltarix.portal.network.MailCommunicatorProvider;
import com.meltarix.portal.tracking.IndexPixelParameters;
import com.meltarix.portal.trackingcrashes.CrashManager;
import com.meltarix.portal.trackingcrashes.CrashTrackingConfigBlock;
import com.meltarix.portal.ui.BaseActivity;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.login.reenter.EnterPasswordViewModelFactory;
import com.meltarix.portal.ui.login.reenter.LoginFailedDialogFragment;
import com.meltarix.portal.evernotejob.RatingDialogJob;
import com.meltarix.portal.commands.CocosCommandProvider;
import com.meltarix.portal.ui.main.MainFragment;
import com.meltarix.portal.ui.settings.viewModel.SettingsViewModelFactory;
import com.meltarix.portal.billing.BillingUserInventory;
import com.meltarix.portal.ui.pinlock.LockScreenActivity;
import com.meltarix.portal.ui.preferences.PinPreferenceFragment;
import com.meltarix.portal.commands.mail.rest.DownloadBodyRestCommand;
import com.meltarix.portal.commands.mail.rest.GetMessagesIdsCommand;
import com.meltarix.portal.core.restmail.sync.MailSyncer;
import com.meltarix.portal.database.MailProviderBatchOperation;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.ui.maillist.view.ActionModeMenuActions;
import com.meltarix.portal.ui.maillist.view.MailListFragment;
import com.meltarix.portal.ui.maillist.viewmodel.MailListViewModelFactory;
import com.meltarix.portal.android.mail.trusteddialog.TrustedDialogRepo;
import okhttp3.OkHttpClient;
import com.meltarix.portal.android.mail.trackandtrace.TrackAndTraceRepo;
import com.meltarix.portal.trackandtrace.command.job.HidePendingOrdersJob;
import com.meltarix.portal.trackandtrace.command.job.UnhidePendingOrdersJob;
import com.meltarix.portal.trackandtrace.ui.orders.ShoppingListFragment;
import com.meltarix.portal.ui.smartinbox.SmartInboxSettingsViewModelFactory;
import com.meltarix.portal.ui.maildetails.UnsubscribeConsentDialogFragment;
import com.meltarix.portal.ui.maildetails.SmartInboxViewFragmentFactory;
import com.meltarix.portal.ui.attachment.AttachmentRepo;
import com.meltarix.portal.ui.attachment.preview.AttachmentPreviewFragment;
import com.meltarix.portal.ui.attachment.preview.UpdateAttachmentPreviewSupportedFileTypesWorker;
import com.meltarix.portal.ui.maildetails.helper.NewsletterOptInShowHelper;

/**
 * The application graph as its callers see it: the classes it fills and the objects it hands out.
 */
public interface ApplicationComponent {

    /**
     * Sets MailApplication's fields. Several are new objects per injection, while Preferences,
     * FeatureManager and the pin lock observer are the graph's single instances.
     */
    void inject(MailApplication mailApplication);

    /**
     * In the implementation, BaseActivity, HostActivity, LockScreenActivity, SearchMailActivity
     * and TermsAndConditionsActivity all receive the same leading base-activity bindings.
     */
    void inject(BaseActivity baseActivity);

    void inject(HostActivity hostActivity);

    void inject(com.meltarix.portal.ui.search.SearchMailActivity searchMailActivity);

    void inject(MainFragment mainFragment);

    void inject(NavigationDrawerFragment navigationDrawerFragment);

    void inject(SmartInboxSettingsViewModelFactory smartInboxSettingsViewModelFactory);

    void inject(UnsubscribeConsentDialogFragment unsubscribeConsentDialogFragment);

    void inject(AttachmentPreviewFragment attachmentPreviewFragment);

    void inject(UpdateAttachmentPreviewSupportedFileTypesWorker updateAttachmentPreviewSupportedFileTypesWorker);

    void inject(com.meltarix.portal.ui.pgp.ActivatePGPOnMobileDialogFragment activatePGPOnMobileDialogFragment);

    /**
     * Gives each MailCommunicator the shared OkHttpClient and time provider, plus logout event
     * handling.
     */
    void inject(MailCommunicator mailCommunicator);

    void inject(LoginFailedDialogFragment loginFailedDialogFragment);

    void inject(EnterPasswordViewModelFactory enterPasswordViewModelFactory);

    void inject(RestAccountSetUpController restAccountSetUpController);

    void inject(AdvertisementHelper advertisementHelper);

    void inject(LockScreenActivity lockScreenActivity);

    void inject(PinPreferenceFragment pinPreferenceFragment);

    void inject(MailListFragment mailListFragment);

    void inject(ActionModeMenuActions actionModeMenuActions);

    /**
     * DownloadBodyRestCommand, GetMessagesIdsCommand and MailProviderBatchOperation are filled
     * through helper injection classes rather than members injectors.
     */
    void inject(DownloadBodyRestCommand downloadBodyRestCommand);

    /**
     * Returns a new factory on each call, built around the graph's single badge helper, message
     * provider and action provider.
     */
    MailListViewModelFactory getMailListViewModelFactory();

    TrustedDialogRepo getTrustedDialogRepo();

    /**
     * The one client the graph builds; the REST, login and config bindings all share it.
     */
    OkHttpClient getOkHttpClient();

    void inject(GetMessagesIdsCommand getMessagesIdsCommand);

    void inject(MailProviderBatchOperation mailProviderBatchOperation);

    /**
     * Built once, with its five virtual folder syncs, and it keeps the crash manager that was
     * current at that first call.
     */
    MailSyncer getMailSyncer();

    void inject(ShoppingListFragment shoppingListFragment);

    void inject(HidePendingOrdersJob hidePendingOrdersJob);

    void inject(UnhidePendingOrdersJob unhidePendingOrdersJob);

    /**
     * The track-and-trace store and its sync, for the screens that show an opened mail's orders.
     */
    TrackAndTraceRepo getTrackAndTraceRepo();

    void inject(RatingDialogJob ratingDialogJob);

    /**
     * The graph's single MailProviderClient, which the mail syncer and search also use.
     */
    MailProviderClient getMailProviderClient();

    void inject(NewsPushSubscriptionUpdateWorker newsPushSubscriptionUpdateWorker);

    void inject(PacsRequestJob pacsRequestJob);

    void inject(LocalPCLJob localPCLJob);

    void inject(OnAppUpdatedReceiver onAppUpdatedReceiver);

    void inject(PostAviseUserStateUpdateWorker postAviseUserStateUpdateWorker);

    void inject(SmartInboxPermissionsReloadWorker smartInboxPermissionsReloadWorker);

    /**
     * The implementation casts the application context, so this needs that context to be the
     * MailApplication itself.
     */
    MailApplication getMailApplication();

    LoginModuleAdapter getLoginModuleAdapter();

    MailCommunicatorProvider getMailCommunicatorProvider();

    /**
     * The module's context; getMailApplication casts this same object.
     */
    Context getApplicationContext();

    /**
     * One instance; account lookups, such as those of the refreshers and the draft sync, go
     * through it.
     */
    Preferences getPreferences();

    /**
     * Returns a new MailRefresherProvider on each call.
     */
    MailRefresherProvider getMailRefresherProvider();

    /**
     * A caller that keeps the result keeps the manager of that moment; it has to call again to
     * follow a change of tracking type.
     */
    CrashManager getCrashManager();

    CrashTrackingConfigBlock getCrashTrackingConfigBlock();

    /**
     * What OutboxSyncModule.init takes, for MailApplication.
     */
    OutboxSyncModuleAdapter getOutboxSyncModuleAdapter();

    Tracker getTracker();

    IndexPixelParameters getIndexPixelParameters();

    /**
     * Each of the three DAOs is one shared instance; FolderHelper and AccountRefresher open
     * FolderDaos of their own instead.
     */
    MailDao getMailDao();

    FolderDao getFolderDao();

    AttachmentDao getAttachmentDao();

    /**
     * What the compose, drafts and database modules take at the start, for MailApplication.
     */
    AccountDao getAccountDao();

    /**
     * The single DraftRepo, whose draft sync resolves each account's communicator only when it is
     * needed.
     */
    DraftRepo getDraftRepo();

    /**
     * Built anew on each call.
     */
    MailComposeModulePlugin getMailComposeModulePlugin();

    BillingUserInventory getBillingUserInventory();

    /**
     * Returns a new factory on each call.
     */
    SettingsViewModelFactory getSettingsViewModelFactory();

    /**
     * Returns a new command provider on each call.
     */
    CocosCommandProvider getCocosCommandProvider();

    com.meltarix.portal.ui.post.PostAviseWebviewViewModelFactory getPostAviseWebviewViewModelFactory();

    void inject(com.meltarix.portal.ui.permissionPlayOut.PermissionPlayOutDialogFragment permissionPlayOutDialogFragment);

    void inject(com.meltarix.portal.ui.preferences.TermsAndConditionsActivity termsAndConditionsActivity);

    SmartInboxViewFragmentFactory getSmartInboxViewFragmentFactory();

    /**
     * Built anew on each call, with new preferences and config block objects.
     */
    NewsletterOptInShowHelper getNewsletterOptInShowHelper();

    /**
     * Returns a new repository on each call, so two callers never share one.
     */
    AttachmentRepo getAttachmentRepo();

    void inject(com.meltarix.portal.trackandtrace.ui.onboarding.OnboardingPermissionFragment onboardingPermissionFragment);

    void inject(com.meltarix.portal.receiver.AndroidAccountUpdateHandlerCommand androidAccountUpdateHandlerCommand);
}
