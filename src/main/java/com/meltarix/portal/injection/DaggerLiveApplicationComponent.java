/*
 * Builds the application graph by hand in the shape of a Dagger component. Providers wrapped in
 * DoubleCheck build their object on the first get and return that same object afterwards. Bare
 * lambdas, constructor references and unwrapped factories build a new object on each get. A lambda
 * reads other provider fields only when it runs, but a factory create call or DoubleCheck.lazy
 * takes a field's value at the moment it is called. Those calls must therefore stay below the
 * assignments of the fields they pass, or they would hold null. Getters and inject methods only
 * read providers that initialize has already set.
 */
package com.meltarix.portal.injection;

import android.content.Context;

import androidx.room.Room;

import com.meltarix.portal.GradleModuleInitializer;
import com.meltarix.portal.MailApplication;
import com.meltarix.portal.MailApplication_MembersInjector;
import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.database.dao.AccountDao;
import com.meltarix.portal.android.database.dao.AttachmentDao;
import com.meltarix.portal.core.MailComposeModulePlugin;
import com.meltarix.portal.core.MailComposeModulePlugin_Factory;
import com.meltarix.portal.database.providers.clients.AttachmentProviderClient;
import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.database.dao.MailDao;
import com.meltarix.portal.android.lib.commands.RxCommandExecutor;
import com.meltarix.portal.android.lib.forceupdate.ForceUpdateController;
import com.meltarix.portal.android.mail.login.LoginModuleAdapter;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.mail.draftsync.DraftDatabase;
import com.meltarix.portal.android.mail.draftsync.DraftRepo;
import com.meltarix.portal.android.mail.draftsync.exceptions.DraftSyncException;
import com.meltarix.portal.android.mail.draftsync.network.DraftSyncServiceCommunicator;
import com.meltarix.portal.android.mail.outboxsync.OutboxRepo;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModuleAdapter;
import com.meltarix.portal.android.mail.trackandtrace.OrderEntityConverter;
import com.meltarix.portal.android.mail.trackandtrace.OrderHideRequestEventDispatcher;
import com.meltarix.portal.android.mail.trackandtrace.TrackAndTraceRepo;
import com.meltarix.portal.android.mail.trackandtrace.TrackAndTraceRepo_Factory;
import com.meltarix.portal.android.mail.trackandtrace.database.TrackAndTraceDatabase;
import com.meltarix.portal.android.mail.tracking.MailModuleTracker;
import com.meltarix.portal.android.mail.tracking.ReachTracker;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.appmon.MailAppMonProxy;
import com.meltarix.portal.core.MailOutboxSyncModuleAdapter_Factory;
import com.meltarix.portal.core.OutboxToDraftRepresentationConverter_Factory;
import com.meltarix.portal.core.MailTrackAndTraceModuleAdapter;
import com.meltarix.portal.billing.BillingUserInventory;
import com.meltarix.portal.cleaning.AccountRemover;
import com.meltarix.portal.cocosconfig.ConfigUpdater;
import com.meltarix.portal.cocosconfig.ConfigUpdater_Factory;
import com.meltarix.portal.commands.CocosCommandProvider;
import com.meltarix.portal.commands.login.CorrectLoginIdentityVerifier;
import com.meltarix.portal.commands.login.OAuth2LoginController;
import com.meltarix.portal.commands.login.RestAccountSetUpController;
import com.meltarix.portal.commands.login.RestAccountSetUpController_MembersInjector;
import com.meltarix.portal.commands.login.authcodegrant.AuthorizationCodeGrantHandler;
import com.meltarix.portal.commands.mail.CommandFactory;
import com.meltarix.portal.ads.AdNetworkFactory;
import com.meltarix.portal.ads.ApplicationHelper;
import com.meltarix.portal.consents.ConsentStatusProvider;
import com.meltarix.portal.helper.AdvertisementHelper;
import com.meltarix.portal.jobs.NewsPushSubscriptionUpdateWorker;
import com.meltarix.portal.manager.OnboardingWizardConfigSharedPrefWrapper;
import com.meltarix.portal.receiver.OnAppUpdatedReceiver;
import com.meltarix.portal.receiver.OnAppUpdatedReceiver_MembersInjector;
import com.meltarix.portal.jobs.PostAviseUserStateUpdateWorker;
import com.meltarix.portal.jobs.SmartInboxPermissionsReloadWorker;
import com.meltarix.portal.consents.ConsentStorage;
import com.meltarix.portal.core.controller.rest.RestNonPersistedCommandsExecutor;
import com.meltarix.portal.database.providers.clients.AccountProviderClient;
import com.meltarix.portal.database.providers.clients.IdentitiesProviderClient;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.developer.DeveloperOptions;
import com.meltarix.portal.featuretoggle.FeatureEnum;
import com.meltarix.portal.featuretoggle.FeatureManager;
import com.meltarix.portal.featuretoggle.Feature;
import com.meltarix.portal.featuretoggle.features.ConversationsCategoryFeature;
import com.meltarix.portal.featuretoggle.features.EnergySmartViewFeature;
import com.meltarix.portal.featuretoggle.features.NewsletterSmartViewFeature;
import com.meltarix.portal.featuretoggle.features.NewsletterSmartViewTeaserFeature;
import com.meltarix.portal.featuretoggle.features.SocialMediaCategoryFeature;
import com.meltarix.portal.featuretoggle.features.TnTParcelTrackingFeature;
import com.meltarix.portal.featuretoggle.features.TnTSmartViewFeature;
import com.meltarix.portal.featuretoggle.features.BreakingNewsAlwaysSubscribedFeature;
import com.meltarix.portal.featuretoggle.features.GoogleInboxAdFeature;
import com.meltarix.portal.featuretoggle.features.PostAviseFeature;
import com.meltarix.portal.featuretoggle.features.ScreenTimeAnalyticsFeature;
import com.meltarix.portal.helper.DeviceInfoHelper;
import com.meltarix.portal.helper.FolderHelperWrapper;
import com.meltarix.portal.helper.ProcessHelper;
import com.meltarix.portal.helper.update.InAppUpdateSnackbarHelper;
import com.meltarix.portal.injection.modules.AppWidgetModule;
import com.meltarix.portal.injection.modules.ApplicationModule;
import com.meltarix.portal.injection.modules.CocosModule;
import com.meltarix.portal.injection.modules.DeveloperModule;
import com.meltarix.portal.injection.modules.DraftSyncDaggerModule;
import com.meltarix.portal.injection.modules.LoginDaggerModule;
import com.meltarix.portal.injection.modules.MailListConnector;
import com.meltarix.portal.injection.modules.MailListExtensionModule;
import com.meltarix.portal.injection.modules.MailListExtensionModule_ProvideDraftsFolderConnectorFactory;
import com.meltarix.portal.injection.modules.MailListExtensionModule_ProvideOutboxFolderConnectorFactory;
import com.meltarix.portal.injection.modules.MailTrustedDialogModule;
import com.meltarix.portal.injection.modules.NetworkModule;
import com.meltarix.portal.injection.modules.OutboxSyncDaggerModule;
import com.meltarix.portal.injection.modules.OutboxSyncDaggerModule_ProvideOutboxRepoFactory;
import com.meltarix.portal.injection.modules.SyncModule;
import com.meltarix.portal.injection.modules.TrackAndTraceModule;
import com.meltarix.portal.injection.modules.TrackerModule;
import com.meltarix.portal.injection.modules.VirtualFolderModule;
import com.meltarix.portal.manager.AgofConfigBlock;
import com.meltarix.portal.manager.ConfigHandler;
import com.meltarix.portal.manager.PayMailManager;
import com.meltarix.portal.manager.RatingTypeConfigBlock;
import com.meltarix.portal.modules.MailIntentResolver;
import com.meltarix.portal.navigationDrawer.ui.NavigationDrawerFragment;
import com.meltarix.portal.ui.smartinbox.SmartInboxPermissionStore;
import com.meltarix.portal.ui.smartinbox.SmartInboxSettingsViewModelFactory;
import com.meltarix.portal.ui.maildetails.UnsubscribeConsentDialogFragment;
import com.meltarix.portal.manager.NewsletterOptInConfigBlock;
import com.meltarix.portal.manager.SmartInboxConfigBlock;
import com.meltarix.portal.manager.FeaturesConfigBlock;
import com.meltarix.portal.newsletteroptin.NewsletterOptInTrackerHelper;
import com.meltarix.portal.ui.maildetails.SmartInboxViewFragmentFactory;
import com.meltarix.portal.commands.mail.rest.MailViewAttachmentNetworkExecutor;
import com.meltarix.portal.ui.attachment.AttachmentRepo;
import com.meltarix.portal.ui.attachment.AttachmentRepo_Factory;
import com.meltarix.portal.ui.attachment.AttachmentViewModelFactory;
import com.meltarix.portal.ui.attachment.preview.AttachmentPreviewFragment;
import com.meltarix.portal.ui.attachment.preview.AttachmentPreviewFragment_MembersInjector;
import com.meltarix.portal.ui.attachment.preview.PgpKeyImport;
import com.meltarix.portal.ui.attachment.preview.SaveAttachmentToFile;
import com.meltarix.portal.ui.attachment.preview.UpdateAttachmentPreviewSupportedFileTypesWorker;
import com.meltarix.portal.ui.attachment.preview.UpdateAttachmentPreviewSupportedFileTypesWorker_MembersInjector;
import com.meltarix.portal.ui.maildetails.FolderManagerOpener;
import com.meltarix.portal.ui.maildetails.helper.NewsletterOptInDebugPreferences;
import com.meltarix.portal.ui.maildetails.helper.NewsletterOptInOptOutJobWrapper;
import com.meltarix.portal.ui.maildetails.helper.NewsletterOptInPreferences;
import com.meltarix.portal.ui.maildetails.helper.NewsletterOptInShowHelper;
import com.meltarix.portal.helper.NetworkWatcherWrapper;
import com.meltarix.portal.network.MailCommunicator;
import com.meltarix.portal.network.MailCommunicatorProvider;
import com.meltarix.portal.network.MailCommunicator_MembersInjector;
import com.meltarix.portal.notifications.NotificationChannelManager;
import com.meltarix.portal.notifications.launcher.LauncherBadge;
import com.meltarix.portal.pcl.MailPCLActionExecutor;
import com.meltarix.portal.poll.PollController;
import com.meltarix.portal.push.PlayStoreAvailabilityHelper;
import com.meltarix.portal.push.PushProblemTracker;
import com.meltarix.portal.service.PersistentCommandEnqueuer;
import com.meltarix.portal.helper.ConnectivityManagerWrapper;
import com.meltarix.portal.helper.refresh.MailRefresherProvider;
import com.meltarix.portal.helper.refresh.MailRefresherProvider_Factory;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.notifications.message.MessageNotificationBuilder;
import com.meltarix.portal.evernotejob.LocalPCLJob;
import com.meltarix.portal.evernotejob.PacsRequestJob;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncWorker;
import com.meltarix.portal.android.mail.outboxsync.tracking.NetworkStateTrackingHelper_Factory;
import com.meltarix.portal.ui.login.reenter.EnterPasswordViewModelFactory_MembersInjector;
import com.meltarix.portal.service.UserActionServiceHelper;
import com.meltarix.portal.service.UserActionServiceHelper_Factory;
import com.meltarix.portal.stats.AppStats;
import com.meltarix.portal.tracking.ActivityLifecycleTracker;
import com.meltarix.portal.tracking.ActivityLifecycleTracker_Factory;
import com.meltarix.portal.tracking.ActivityScreenTimeTracker;
import com.meltarix.portal.tracking.IndexPixelParameters;
import com.meltarix.portal.tracking.IndexPixelParameters_Factory;
import com.meltarix.portal.tracking.TrackingModulePlugin;
import com.meltarix.portal.pcl.MailPclMessageProvider;
import com.meltarix.portal.helper.contacts.ContactBadgeHelper;
import com.meltarix.portal.trackandtrace.OrderConverter;
import com.meltarix.portal.trackandtrace.command.job.HidePendingOrdersJob;
import com.meltarix.portal.trackandtrace.command.job.UnhidePendingOrdersJob;
import com.meltarix.portal.trackandtrace.ui.orders.ShoppingListFragment;
import com.meltarix.portal.trackandtrace.ui.orders.ShoppingListFragment_MembersInjector;
import com.meltarix.portal.trackandtrace.ui.orders.viewmodel.ShoppingListViewModelFactory_Factory;
import com.meltarix.portal.trackingcrashes.CrashManager;
import com.meltarix.portal.trackingcrashes.CrashTrackingConfigBlock;
import com.meltarix.portal.trackingcrashes.optout.CrashTrackingOptOutPreferences;
import com.meltarix.portal.ui.BaseActivity;
import com.meltarix.portal.ui.BaseActivity_MembersInjector;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.HostActivityViewModelFactory;
import com.meltarix.portal.ui.HostActivity_MembersInjector;
import com.meltarix.portal.ui.login.reenter.ChangePasswordCommandProvider;
import com.meltarix.portal.ui.login.MailLoginAdapter;
import com.meltarix.portal.ui.login.MailLoginAdapter_Factory;
import com.meltarix.portal.ui.login.reenter.EnterPasswordNotificationManager;
import com.meltarix.portal.ui.login.reenter.EnterPasswordNotificationManager_Factory;
import com.meltarix.portal.ui.login.reenter.EnterPasswordViewModelFactory;
import com.meltarix.portal.ui.login.reenter.LoginFailedDialogFragment;
import com.meltarix.portal.ui.login.reenter.LoginFailedDialogFragment_MembersInjector;
import com.meltarix.portal.ui.login.reenter.LogoutEventManager;
import com.meltarix.portal.ui.login.reenter.LogoutEventManager_Factory;
import com.meltarix.portal.ui.maillist.MailComposeStarter;
import com.meltarix.portal.ui.maillist.moduleconnector.drafts.DraftFolderObserver_Factory;
import com.meltarix.portal.ui.maillist.moduleconnector.drafts.DraftListItemClickExecutor_Factory;
import com.meltarix.portal.ui.maillist.moduleconnector.drafts.DraftsDeletionActionHandler_Factory;
import com.meltarix.portal.ui.maillist.moduleconnector.drafts.DraftsGetter_Factory;
import com.meltarix.portal.ui.maillist.moduleconnector.outbox.OutboxDeletionActionHandler_Factory;
import com.meltarix.portal.ui.maillist.moduleconnector.outbox.OutboxFolderObserver_Factory;
import com.meltarix.portal.ui.maillist.moduleconnector.outbox.OutboxGetter_Factory;
import com.meltarix.portal.ui.maillist.moduleconnector.outbox.OutboxListItemClickExecutor_Factory;
import com.meltarix.portal.ui.maillist.viewmodel.converter.DraftItemConverter;
import com.meltarix.portal.ui.maillist.viewmodel.converter.OutboxItemConverter;
import com.meltarix.portal.ui.main.MainFragment;
import com.meltarix.portal.ui.main.MainFragmentViewModelFactory;
import com.meltarix.portal.ui.main.MainFragmentViewModelFactory_Factory;
import com.meltarix.portal.ui.main.MainFragment_MembersInjector;
import com.meltarix.portal.ui.permissionPlayOut.PermissionPlayOutHelper;
import com.meltarix.portal.ui.pinlock.PinLockLifecycleObserver;
import com.meltarix.portal.ui.pinlock.LockScreenActivity;
import com.meltarix.portal.ui.pinlock.LockScreenActivity_MembersInjector;
import com.meltarix.portal.ui.pinlock.LockScreenViewModelFactory_Factory;
import com.meltarix.portal.ui.pinlock.PinLockManager;
import com.meltarix.portal.ui.preferences.PinPreferenceFragment;
import com.meltarix.portal.ui.settings.SettingsRepo;
import com.meltarix.portal.evernotejob.RatingDialogJob;
import com.meltarix.portal.cocosconfig.CocosBucketProvider;
import com.meltarix.portal.helper.VersionCodeProvider;
import com.meltarix.portal.ui.settings.viewModel.SettingsViewModelFactory;
import com.meltarix.portal.ui.settings.viewModel.SettingsViewModelFactory_Factory;
import com.meltarix.portal.ui.compose.FeedbackBuilder;
import com.meltarix.portal.commands.mail.rest.MailQuotaRepo;
import com.meltarix.portal.manager.AdFreeIAPConfigBlock;
import com.meltarix.portal.helper.update.InAppUpdateHelper;
import com.meltarix.portal.ui.preferences.PinPreferenceFragment_MembersInjector;
import com.meltarix.portal.ui.post.PostAviseRequestManager;
import com.meltarix.portal.ui.rating.RatingDialogManager;
import com.meltarix.portal.ui.smartinbox.SmartInboxPermissionStore;
import com.meltarix.portal.util.TimeProvider;
import com.meltarix.portal.util.TimeTracker;

import com.meltarix.android.pcl.PCLProvider;
import com.meltarix.portal.ads.AdController;
import com.meltarix.portal.ads.AdPlacementProvider;
import com.meltarix.portal.ads.inboxad.GoogleInboxAdLoader;
import com.meltarix.portal.ads.inboxad.InboxAdPreferences;
import com.meltarix.portal.ads.inboxad.InboxAdsDatabaseProviderClient;
import com.meltarix.portal.android.mail.compose.ui.dialog.AttachmentsPreviewMailListPreferences;
import com.meltarix.portal.android.mail.trusteddialog.TrustedDialogRepo;
import com.meltarix.portal.commands.mail.rest.DownloadBodyRestCommand;
import com.meltarix.portal.commands.mail.rest.GetMessagesIdsCommand;
import com.meltarix.portal.commands.mail.rest.SearchRequestExecutor;
import com.meltarix.portal.ads.inboxad.InboxAdDeleter;
import com.meltarix.portal.ads.inboxad.UimInboxAdLoader;
import com.meltarix.portal.android.mail.draftsync.operationqueue.DraftOperationEnqueuer;
import com.meltarix.portal.core.restmail.sync.BaseVirtualFolderSync;
import com.meltarix.portal.core.restmail.sync.MailSyncExceptionHandler;
import com.meltarix.portal.core.restmail.sync.MailSyncer;
import com.meltarix.portal.core.restmail.sync.SyncPreferences;
import com.meltarix.portal.core.restmail.sync.virtualfolder.VirtualFolderQueryProvider;
import com.meltarix.portal.core.restmail.sync.virtualfolder.folders.VirtualFolder;
import com.meltarix.portal.database.MailProviderBatchOperation;
import com.meltarix.portal.database.MailProviderBatchOperationInjection;
import com.meltarix.portal.notifications.message.MessageNotificationManager;
import java.util.HashMap;
import com.meltarix.portal.commands.mail.rest.RestCommandsInjection;
import com.meltarix.portal.helper.contacts.ContactBadgeHelper;
import com.meltarix.portal.manager.AdFreeIAPConfigBlock;
import com.meltarix.portal.pcl.MailPclMessageProvider;
import com.meltarix.portal.service.OperationEnqueuer;
import com.meltarix.portal.service.PersistentCommandEnqueuer_Factory;
import com.meltarix.portal.ui.dialog.ConfirmDeletePreferences;
import com.meltarix.portal.ui.maillist.MailListActionProvider;
import com.meltarix.portal.ui.maillist.MailListActionProvider_Factory;
import com.meltarix.portal.ui.maillist.MailsDeleteActionHandler;
import com.meltarix.portal.ui.maillist.MailsGetter;
import com.meltarix.portal.ui.maillist.view.ActionModeMenuActions;
import com.meltarix.portal.ui.maillist.view.ActionModeMenuActions_MembersInjector;
import com.meltarix.portal.ui.maillist.view.MailListFragment;
import com.meltarix.portal.ui.search.FolderNameExtractor;
import com.meltarix.portal.ui.search.SearchActivityViewModelFactory_Factory;
import com.meltarix.portal.ui.search.SearchMailActivity;
import com.meltarix.portal.ui.search.SearchMailActivity_MembersInjector;
import com.meltarix.portal.ui.search.SearchRepo;
import com.meltarix.portal.ui.maillist.view.MailListFragment_MembersInjector;
import com.meltarix.portal.ui.maillist.view.ads.Swipe2UpsellConfigBlock;
import com.meltarix.portal.ui.maillist.view.ads.Swipe2UpsellDebugPreferences;
import com.meltarix.portal.ui.maillist.viewmodel.MailListClickExecutor_Factory;
import com.meltarix.portal.ui.maillist.viewmodel.MailListViewModelFactory;
import com.meltarix.portal.ui.maillist.viewmodel.converter.MailListInboxAdItemConverterFactory;

import android.preference.PreferenceManager;

import de.web.mobile.android.mail.R;

import java.util.Map;
import java.util.concurrent.Executors;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MapFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;
import kotlinx.coroutines.Dispatchers;
import okhttp3.OkHttpClient;

/**
 * LiveApplicationComponent written in the form that Dagger generates for it: the modules come in
 * through the builder, each binding is a Provider, and the committed factories and members
 * injectors build and fill the objects. It holds the bindings that the built classes need.
 */
public final class DaggerLiveApplicationComponent implements LiveApplicationComponent {

    /**
     * Whether each provider caches its object is settled by how initialize wraps it, not by these
     * declarations.
     */
    private Provider<Context> contextProvider;
    private Provider<Preferences> preferencesProvider;
    private Provider<TimeProvider> timeProvider;
    private Provider<OkHttpClient> okHttpClientProvider;
    private Provider<Tracker> trackerProvider;
    private Provider<PermissionPlayOutHelper> permissionPlayOutHelperProvider;
    private Provider<TrackingModulePlugin> trackingModulePluginProvider;
    private Provider<MailModuleTracker> mailModuleTrackerProvider;
    private Provider<CrashTrackingOptOutPreferences> crashTrackingOptOutPreferencesProvider;
    private Provider<CrashTrackingConfigBlock> crashTrackingConfigBlockProvider;
    /**
     * Unlike most of its neighbours, this field holds an uncached provider, so each read can
     * return a different manager.
     */
    private Provider<CrashManager> crashManagerProvider;
    private Provider<FeatureManager> featureManagerProvider;
    private Provider<MailAppMonProxy> mailAppMonProxyProvider;
    private Provider<TimeTracker> timeTrackerProvider;
    private Provider<PinLockManager> pinLockManagerProvider;
    private Provider<PinLockLifecycleObserver> pinLockLifecycleObserverProvider;
    private Provider<ActivityLifecycleTracker> activityLifecycleTrackerProvider;
    private Provider<ActivityScreenTimeTracker> activityScreenTimeTrackerProvider;
    private Provider<BillingUserInventory> billingUserInventoryProvider;
    private Provider<DeviceInfoHelper> deviceInfoHelperProvider;
    private Provider<MailProviderClient> mailProviderClientProvider;
    private Provider<UserActionServiceHelper> userActionServiceHelperProvider;
    private Provider<EnterPasswordNotificationManager> enterPasswordNotificationManagerProvider;
    private Provider<LogoutEventManager> logoutEventManagerProvider;
    private Provider<AccountRemover> accountRemoverProvider;
    private Provider<ChangePasswordCommandProvider> changePasswordCommandProvider;
    private Provider<RatingTypeConfigBlock> ratingTypeConfigBlockProvider;
    private Provider<ConfigHandler> configHandlerProvider;
    private Provider<CocosCommandProvider> cocosCommandProvider;
    private Provider<ForceUpdateController> forceUpdateControllerProvider;
    private Provider<ConfigUpdater> configUpdaterProvider;
    private Provider<RatingDialogManager> ratingDialogManagerProvider;
    private Provider<FolderDao> folderDaoProvider;
    private Provider<MainFragmentViewModelFactory> mainFragmentViewModelFactoryProvider;
    private Provider<MailDao> mailDaoProvider;
    private Provider<AttachmentDao> attachmentDaoProvider;
    private Provider<OutboxSyncModuleAdapter> outboxSyncModuleAdapterProvider;
    private Provider<OutboxRepo> outboxRepoProvider;
    private Provider<DraftDatabase> draftDatabaseProvider;
    private Provider<DraftRepo> draftRepoProvider;
    private Provider<MailListConnector> provideDraftsFolderConnectorProvider;
    private Provider<MailListConnector> provideOutboxFolderConnectorProvider;
    /**
     * Holds a MapFactory; reading it never caches the map.
     */
    private Provider<Map<Integer, MailListConnector>> mapOfIntegerAndMailListConnectorProvider;
    private Provider<MailCommunicatorProvider> mailCommunicatorProvider;
    private Provider<OAuth2LoginController> oAuth2LoginControllerProvider;
    private Provider<CorrectLoginIdentityVerifier> correctLoginIdentityVerifierProvider;
    private Provider<AuthorizationCodeGrantHandler> authorizationCodeGrantHandlerProvider;
    private Provider<MailRefresherProvider> mailRefresherProvider;
    private Provider<MailLoginAdapter> mailLoginAdapterProvider;
    private Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider;
    /**
     * Cached, so the one ContactBadgeHelper and its map of picture URIs live as long as the
     * component.
     */
    private Provider<ContactBadgeHelper> contactBadgeHelperProvider;
    private Provider<MailPclMessageProvider> mailPclMessageProvider;
    private Provider<GoogleInboxAdLoader> googleInboxAdLoaderProvider;
    private Provider<MailListActionProvider> mailListActionProvider;
    private Provider<TrustedDialogRepo> trustedDialogRepoProvider;
    private Provider<MailListInboxAdItemConverterFactory> mailListInboxAdItemConverterFactoryProvider;
    private Provider<MailSyncer> mailSyncerProvider;
    private Provider<TrackAndTraceDatabase> trackAndTraceDatabaseProvider;
    private Provider<TrackAndTraceRepo> trackAndTraceRepoProvider;
    private Provider<SettingsViewModelFactory> settingsViewModelFactoryProvider;
    private Provider<SmartInboxPermissionStore> smartInboxPermissionStoreProvider;
    private Provider<IndexPixelParameters> indexPixelParametersProvider;

    /**
     * Private, so only Builder.build creates the component, after it has filled each module that
     * initialize reads.
     */
    private DaggerLiveApplicationComponent(ApplicationModule applicationModule, NetworkModule networkModule,
                                           TrackerModule trackerModule, CocosModule cocosModule,
                                           OutboxSyncDaggerModule outboxSyncDaggerModule,
                                           MailListExtensionModule mailListExtensionModule) {
        initialize(applicationModule, networkModule, trackerModule, cocosModule, outboxSyncDaggerModule,
                mailListExtensionModule);
    }

    /**
     * The only way in; callers must set applicationModule before they call build.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Assigns each provider field exactly once. Order matters only where a field is handed over
     * directly, such as trackerProvider into ActivityLifecycleTracker_Factory or folderDaoProvider
     * into MailListClickExecutor_Factory: those lines must come after the assignment they read. A
     * lambda, such as the PermissionPlayOutHelper one, may name mailCommunicatorProvider even
     * though it is assigned further down, because it reads the field only when get runs. Calling
     * get on any provider inside initialize itself would break that rule for fields assigned
     * later.
     */
    private void initialize(ApplicationModule applicationModule, NetworkModule networkModule,
                            TrackerModule trackerModule, CocosModule cocosModule,
                            OutboxSyncDaggerModule outboxSyncDaggerModule,
                            MailListExtensionModule mailListExtensionModule) {
        // Not cached: every get calls provideContext again.
        this.contextProvider = applicationModule::provideContext;
        // DoubleCheck runs the lambda on the first get, under a lock, and returns that Preferences
        // afterwards, so the whole app shares one.
        this.preferencesProvider = DoubleCheck.provider(() -> new Preferences(contextProvider.get()));
        this.timeProvider = DoubleCheck.provider(TimeProvider::new);
        // One OkHttpClient for the graph; the change-password, OTT, cocos, force-update, login,
        // communicator and MailSyncer bindings all get this instance.
        this.okHttpClientProvider = DoubleCheck.provider(networkModule::provideOkHttpClient);
        // Not cached here: each get calls provideTracker, and whether that returns the same object
        // is up to TrackerModule.
        this.trackerProvider = trackerModule::provideTracker;
        this.trackingModulePluginProvider = DoubleCheck.provider(
                () -> new TrackingModulePlugin(contextProvider.get(), preferencesProvider.get()));
        // Built once, from the tracker and plugin got at that first call; MainFragment, the mail
        // list, search, action mode and shopping list bindings all share it.
        this.mailModuleTrackerProvider = DoubleCheck.provider(
                () -> trackerModule.provideMailModuleTracker(trackerProvider.get(), trackingModulePluginProvider.get()));
        this.crashTrackingOptOutPreferencesProvider = DoubleCheck.provider(
                () -> new CrashTrackingOptOutPreferences(contextProvider.get()));
        // The application argument is null when the module's application is not a MailApplication.
        this.crashTrackingConfigBlockProvider = DoubleCheck.provider(() -> new CrashTrackingConfigBlock(
                contextProvider.get(), mailApplication(applicationModule), crashTrackingOptOutPreferencesProvider.get()));
        // Not scoped: each request builds the manager of the type the configuration block holds now,
        // so a switch made by its postConfigHook reaches the callers that ask afterwards.
        this.crashManagerProvider = () -> {
            // This runs, and calls provideApplication again, on every get. Without a
            // MailApplication, the module's default crash manager is used and the configured
            // tracking type is ignored.
            MailApplication mailApplication = mailApplication(applicationModule);
            return mailApplication == null ? applicationModule.provideCrashManager()
                    : mailApplication.provideCrashManager(crashTrackingConfigBlockProvider.get().getCrashTrackingType(),
                    crashTrackingOptOutPreferencesProvider.get());
        };
        // The smart inbox categories' headers each have a Feature of their own, as have the features
        // of the remote configuration's features block.
        this.featureManagerProvider = DoubleCheck.provider(() -> {
            // Each config block is created once per FeatureManager and shared by all features
            // built on it. There are eleven features: seven on the smart inbox block and four on
            // the features block.
            SmartInboxConfigBlock smartInboxConfigBlock = new SmartInboxConfigBlock(contextProvider.get());
            FeaturesConfigBlock featuresConfigBlock = new FeaturesConfigBlock(contextProvider.get());
            // Keyed by FeatureEnum, so putting the same key a second time would replace the
            // earlier feature.
            Map<FeatureEnum, Feature> features = new HashMap<>();
            features.put(FeatureEnum.CONVERSATIONS_CATEGORY, new ConversationsCategoryFeature(smartInboxConfigBlock));
            features.put(FeatureEnum.NEWSLETTER_SMART_VIEW, new NewsletterSmartViewFeature(smartInboxConfigBlock));
            features.put(FeatureEnum.NEWSLETTER_SMART_VIEW_TEASER, new NewsletterSmartViewTeaserFeature(smartInboxConfigBlock));
            features.put(FeatureEnum.SOCIAL_MEDIA_CATEGORY, new SocialMediaCategoryFeature(smartInboxConfigBlock));
            features.put(FeatureEnum.TNT_SMART_VIEW, new TnTSmartViewFeature(smartInboxConfigBlock));
            features.put(FeatureEnum.TNT_PARCEL_TRACKING, new TnTParcelTrackingFeature(smartInboxConfigBlock));
            features.put(FeatureEnum.ENERGY_SMART_VIEW, new EnergySmartViewFeature(smartInboxConfigBlock));
            features.put(FeatureEnum.POST_AVISE, new PostAviseFeature(featuresConfigBlock));
            features.put(FeatureEnum.GOOGLE_INBOX_AD, new GoogleInboxAdFeature(featuresConfigBlock));
            features.put(FeatureEnum.SCREEN_TIME_ANALYTICS, new ScreenTimeAnalyticsFeature(featuresConfigBlock));
            features.put(FeatureEnum.BREAKING_NEWS_ALWAYS_SUBSCRIBED,
                    new BreakingNewsAlwaysSubscribedFeature(featuresConfigBlock));
            // FeatureManager gets the map only after every feature is in it, and the provider
            // keeps this one manager.
            return new FeatureManager(preferencesProvider.get(), features);
        });
        this.mailAppMonProxyProvider = DoubleCheck.provider(MailAppMonProxy::new);
        this.timeTrackerProvider = DoubleCheck.provider(TimeTracker::new);
        // mailCommunicatorProvider is assigned further down; this works only because the lambda
        // reads the field when get runs, not now.
        this.permissionPlayOutHelperProvider = DoubleCheck.provider(
                () -> new PermissionPlayOutHelper(mailCommunicatorProvider.get(), timeProvider.get()));
        this.pinLockManagerProvider = DoubleCheck.provider(() -> new PinLockManager(contextProvider.get()));
        this.pinLockLifecycleObserverProvider = DoubleCheck.provider(
                () -> new PinLockLifecycleObserver(pinLockManagerProvider.get(), timeProvider.get()));
        // The factory takes trackerProvider as it stands now, so this line must stay below that
        // assignment; the lifecycle tracker itself is not cached.
        this.activityLifecycleTrackerProvider = ActivityLifecycleTracker_Factory.create(trackerProvider);
        // Not cached: each get builds a new screen time tracker. Its DoubleCheck.lazy postpones
        // getting the tracker until first use and then keeps that tracker for this one instance.
        this.activityScreenTimeTrackerProvider = () -> new ActivityScreenTimeTracker(featureManagerProvider.get(),
                timeTrackerProvider.get(), DoubleCheck.lazy(trackerProvider), mailAppMonProxyProvider.get(),
                preferencesProvider.get());
        this.billingUserInventoryProvider = DoubleCheck.provider(
                () -> new BillingUserInventory(contextProvider.get()));
        // Builds a new DeviceInfoHelper on each get.
        this.deviceInfoHelperProvider = () -> new DeviceInfoHelper(contextProvider.get());
        // One MailProviderClient, holding its own map from virtualFolders(); the mail syncer's
        // query provider gets a separately built map.
        this.mailProviderClientProvider = DoubleCheck.provider(
                () -> new MailProviderClient(contextProvider.get(), virtualFolders()));
        // Built once, from the executor, the preferences and the shared MailProviderClient.
        this.userActionServiceHelperProvider = DoubleCheck.provider(UserActionServiceHelper_Factory.create(
                RestNonPersistedCommandsExecutor::new, preferencesProvider, mailProviderClientProvider));
        // Neither this provider nor LogoutEventManager's below is cached, so each get builds a new
        // one.
        this.enterPasswordNotificationManagerProvider = EnterPasswordNotificationManager_Factory.create(
                contextProvider, trackerProvider);
        this.logoutEventManagerProvider = LogoutEventManager_Factory.create(trackerProvider, preferencesProvider,
                mailAppMonProxyProvider, enterPasswordNotificationManagerProvider);
        // Not cached: each get builds a new AccountRemover. The settings, lock screen,
        // login-failed, enter-password and account-update bindings are all handed this provider.
        this.accountRemoverProvider = () -> new AccountRemover(contextProvider.get(), preferencesProvider.get(),
                enterPasswordNotificationManagerProvider.get());
        // The token endpoint is the sign_in_url string resource with "token" appended directly,
        // with no separator added. The same resource with "ott" appended serves the post-avise OTT
        // provider.
        this.changePasswordCommandProvider = () -> new ChangePasswordCommandProvider(preferencesProvider.get(),
                okHttpClientProvider.get(), contextProvider.get().getString(R.string.sign_in_url) + "token");
        // One rating config block, shared by ConfigHandler, RatingDialogManager and
        // MailListFragment.
        this.ratingTypeConfigBlockProvider = DoubleCheck.provider(
                () -> new RatingTypeConfigBlock(contextProvider.get()));
        // Scoped, and built from the scoped rating and crash-tracking blocks, so it works on the
        // same block objects as the rest of the graph.
        this.configHandlerProvider = DoubleCheck.provider(() -> new ConfigHandler(contextProvider.get(),
                timeProvider.get(), ratingTypeConfigBlockProvider.get(), crashTrackingConfigBlockProvider.get()));
        // Not cached: each get builds a new CocosCommandProvider through CocosModule, which the
        // Builder always creates itself.
        this.cocosCommandProvider = () -> cocosModule.provideCocosCommandProvider(contextProvider.get(),
                okHttpClientProvider.get(), configHandlerProvider.get(), mailAppMonProxyProvider.get(),
                preferencesProvider.get(), billingUserInventoryProvider.get());
        this.forceUpdateControllerProvider = () -> cocosModule.provideForceUpdateController(contextProvider.get(),
                okHttpClientProvider.get());
        // Scoped. It captures the force-update, cocos, time and config-handler providers as they
        // stand here, and Dispatchers::getIO supplies the IO dispatcher.
        this.configUpdaterProvider = DoubleCheck.provider(ConfigUpdater_Factory.create(forceUpdateControllerProvider,
                cocosCommandProvider, timeProvider, configHandlerProvider, Dispatchers::getIO));
        // Built once, with the crash manager current at that first get, so a later change of crash
        // tracking type does not reach it.
        this.ratingDialogManagerProvider = DoubleCheck.provider(() -> new RatingDialogManager(contextProvider.get(),
                crashManagerProvider.get(), trackerProvider.get(), ratingTypeConfigBlockProvider.get()));
        // One FolderDao for the graph's users; FolderHelper and AccountRefresher open FolderDaos
        // of their own.
        this.folderDaoProvider = DoubleCheck.provider(() -> new FolderDao(contextProvider.get()));
        // Each get of the wrapper provider makes a new FolderHelperWrapper around the shared
        // FolderDao.
        this.mainFragmentViewModelFactoryProvider = MainFragmentViewModelFactory_Factory.create(preferencesProvider,
                () -> new FolderHelperWrapper(folderDaoProvider.get()), folderDaoProvider);
        this.mailDaoProvider = DoubleCheck.provider(() -> new MailDao(contextProvider.get()));
        // Built once, without a context.
        this.attachmentDaoProvider = DoubleCheck.provider(AttachmentDao::new);
        // Whether the outbox repo is shared depends on OutboxSyncDaggerModule's factory; nothing
        // here caches it.
        this.outboxRepoProvider = OutboxSyncDaggerModule_ProvideOutboxRepoFactory.create(outboxSyncDaggerModule);
        // The Room database is built on the first get and then reused; DraftRepo below takes its
        // DAO from it.
        this.draftDatabaseProvider = DoubleCheck.provider(() -> Room.databaseBuilder(contextProvider.get(),
                DraftDatabase.class, DraftDatabase.NAME).build());
        // draftSyncCommunicator is passed as a function, so each account's network communicator is
        // resolved at sync time, and an unknown account fails then, not here.
        this.draftRepoProvider = DoubleCheck.provider(() -> new DraftRepo(draftDatabaseProvider.get().draftDao(),
                this::draftSyncCommunicator));
        // The drafts connector is assembled from four factories over the one DraftRepo.
        // SingleCheck caches as DoubleCheck does, but without its lock, giving one
        // DraftItemConverter and one MailComposeStarter for this binding.
        this.provideDraftsFolderConnectorProvider = MailListExtensionModule_ProvideDraftsFolderConnectorFactory.create(
                mailListExtensionModule,
                DraftsGetter_Factory.create(SingleCheck.provider(DraftItemConverter::new), draftRepoProvider),
                DraftsDeletionActionHandler_Factory.create(draftRepoProvider),
                DraftFolderObserver_Factory.create(draftRepoProvider),
                DraftListItemClickExecutor_Factory.create(SingleCheck.provider(MailComposeStarter::new)));
        // The outbox connector mirrors the drafts one, but over OutboxRepo; its click executor
        // needs only the context.
        this.provideOutboxFolderConnectorProvider = MailListExtensionModule_ProvideOutboxFolderConnectorFactory.create(
                mailListExtensionModule,
                OutboxGetter_Factory.create(outboxRepoProvider, SingleCheck.provider(OutboxItemConverter::new)),
                OutboxDeletionActionHandler_Factory.create(outboxRepoProvider),
                OutboxFolderObserver_Factory.create(outboxRepoProvider),
                OutboxListItemClickExecutor_Factory.create(contextProvider));
        // Maps the module's drafts and outbox folder types to their connectors. Each get of this
        // provider returns a new map filled from the two connector providers. Any other folder
        // type finds no connector, because Map.get returns null for it.
        this.mapOfIntegerAndMailListConnectorProvider = MapFactory.<Integer, MailListConnector>builder(2)
                .put(MailListExtensionModule.DRAFTS_FOLDER_TYPE, provideDraftsFolderConnectorProvider)
                .put(MailListExtensionModule.OUTBOX_FOLDER_TYPE, provideOutboxFolderConnectorProvider)
                .build();
        // One instance, handed to the draft sync, outbox, track and trace, attachment, quota,
        // permission play-out and smart inbox bindings.
        this.mailCommunicatorProvider = DoubleCheck.provider(() -> new MailCommunicatorProvider(
                contextProvider.get(), preferencesProvider.get(), okHttpClientProvider.get()));
        // The outbox's adapter sends through the accounts' MailCommunicators; MailApplication hands
        // it to OutboxSyncModule.init once the graph is built.
        this.outboxSyncModuleAdapterProvider = (Provider) DoubleCheck.provider(MailOutboxSyncModuleAdapter_Factory.create(
                contextProvider, preferencesProvider, mailCommunicatorProvider, draftRepoProvider,
                OutboxToDraftRepresentationConverter_Factory.create(timeProvider), FolderProviderClient::new,
                mailAppMonProxyProvider, crashManagerProvider));
        // The two login helpers and the grant handler below are not cached, so each get builds a
        // new one.
        this.oAuth2LoginControllerProvider = () -> new OAuth2LoginController(contextProvider.get(),
                okHttpClientProvider.get());
        this.correctLoginIdentityVerifierProvider = () -> new CorrectLoginIdentityVerifier(contextProvider.get(),
                okHttpClientProvider.get());
        this.authorizationCodeGrantHandlerProvider = () -> new AuthorizationCodeGrantHandler(contextProvider.get());
        // Not cached: each get builds a new MailRefresherProvider. Its client, enqueuer,
        // connectivity and notification providers make new objects on every get, and the outbox
        // enqueuer lambda builds a new NetworkStateTrackingHelper through its factory each time.
        this.mailRefresherProvider = MailRefresherProvider_Factory.create(contextProvider, AccountProviderClient::new,
                FolderProviderClient::new, PersistentCommandEnqueuer::new,
                () -> new ConnectivityManagerWrapper(contextProvider.get()), MessageNotificationBuilder::new,
                () -> new OutboxSyncWorker.Enqueuer(contextProvider.get(), trackerProvider.get(),
                        NetworkStateTrackingHelper_Factory.create(contextProvider).get()));
        // Not cached. This route builds the enqueuer from Preferences, an RxCommandExecutor and an
        // OperationEnqueuer, whereas MailRefresherProvider, HostActivity and the compose plugin
        // use the no-argument constructor.
        this.persistentCommandEnqueuerProvider = PersistentCommandEnqueuer_Factory.create(preferencesProvider,
                RxCommandExecutor::new, OperationEnqueuer::new);
        // One badge helper, so its cache of trusted-sender pictures is shared by the mail list,
        // search, shopping list and mail list view model bindings.
        this.contactBadgeHelperProvider = DoubleCheck.provider(ContactBadgeHelper::new);
        // One message provider, around one PCLProvider and one action executor.
        this.mailPclMessageProvider = DoubleCheck.provider(
                () -> new MailPclMessageProvider(new PCLProvider(),
                        new MailPCLActionExecutor(contextProvider.get())));
        this.googleInboxAdLoaderProvider = DoubleCheck.provider(GoogleInboxAdLoader::new);
        // One action provider for the graph. Its MailsGetter takes a new AdController on each get,
        // and its delete handler reads persistentCommandEnqueuerProvider only when it runs.
        // folderDaoProvider and the connector map provider are taken as they stand, so both must
        // be assigned above.
        this.mailListActionProvider = DoubleCheck.provider(MailListActionProvider_Factory.create(contextProvider,
                MailListClickExecutor_Factory.create(contextProvider, Dispatchers::getIO, trackerProvider,
                        folderDaoProvider),
                () -> new MailsGetter(mailProviderClientProvider.get(), new AdController()),
                () -> new MailsDeleteActionHandler(persistentCommandEnqueuerProvider.get()),
                mapOfIntegerAndMailListConnectorProvider));
        // Not cached here: each get calls MailTrustedDialogModule.provideTrustedDialogRepo.
        this.trustedDialogRepoProvider = MailTrustedDialogModule::provideTrustedDialogRepo;
        // One converter factory, built with a new InboxAdsDatabaseProviderClient and the shared ad
        // loader and FeatureManager.
        this.mailListInboxAdItemConverterFactoryProvider = DoubleCheck.provider(
                () -> new MailListInboxAdItemConverterFactory(new InboxAdsDatabaseProviderClient(),
                        googleInboxAdLoaderProvider.get(), featureManagerProvider.get()));
        this.mailSyncerProvider = DoubleCheck.provider(() -> {
            // A local SyncModule, not one from the Builder, makes the five virtual folder syncs.
            SyncModule syncModule = new SyncModule();
            SyncPreferences syncPreferences = new SyncPreferences(contextProvider.get());
            // These objects are made once per MailSyncer and shared by all five syncs; only the
            // CommandFactory is new for each sync.
            FolderProviderClient folderProviderClient = new FolderProviderClient();
            MailProviderClient mailProviderClient = mailProviderClientProvider.get();
            SearchRequestExecutor searchRequestExecutor = new SearchRequestExecutor();
            VirtualFolderQueryProvider queryProvider = new VirtualFolderQueryProvider(virtualFolders());
            Map<String, BaseVirtualFolderSync> virtualFolderSyncs = new HashMap<>();
            // Keyed by MailSyncer's folder name constants, and each sync gets the same six
            // arguments.
            virtualFolderSyncs.put(MailSyncer.FAVORITES_FOLDER, syncModule.provideFavoritesFolderSync(
                    folderProviderClient, mailProviderClient, syncPreferences, new CommandFactory(),
                    searchRequestExecutor, queryProvider));
            virtualFolderSyncs.put(MailSyncer.NEWSLETTER_FOLDER, syncModule.provideNewsLetterFolderSync(
                    folderProviderClient, mailProviderClient, syncPreferences, new CommandFactory(),
                    searchRequestExecutor, queryProvider));
            virtualFolderSyncs.put(MailSyncer.GENERAL_FOLDER, syncModule.provideGeneralFolderSync(
                    folderProviderClient, mailProviderClient, syncPreferences, new CommandFactory(),
                    searchRequestExecutor, queryProvider));
            virtualFolderSyncs.put(MailSyncer.CONVERSATIONS_FOLDER, syncModule.provideConversationsFolderSync(
                    folderProviderClient, mailProviderClient, syncPreferences, new CommandFactory(),
                    searchRequestExecutor, queryProvider));
            virtualFolderSyncs.put(MailSyncer.SOCIAL_MEDIA_FOLDER, syncModule.provideSocialMediaFolderSync(
                    folderProviderClient, mailProviderClient, syncPreferences, new CommandFactory(),
                    searchRequestExecutor, queryProvider));
            // The syncer is built once and keeps the crash manager and FeatureManager got here,
            // along with a MailQuotaRepo of its own and a sixth CommandFactory.
            return new MailSyncer(folderProviderClient, mailProviderClient, contextProvider.get(),
                    trackerProvider.get(), new MailSyncExceptionHandler(), new InboxAdDeleter(),
                    new UimInboxAdLoader(contextProvider.get(), okHttpClientProvider.get()), new DraftOperationEnqueuer(), searchRequestExecutor,
                    featureManagerProvider.get(), draftRepoProvider.get(), crashManagerProvider.get(),
                    new MessageNotificationManager(), virtualFolderSyncs,
                    new MailQuotaRepo(preferencesProvider.get(), mailCommunicatorProvider.get()),
                    new CommandFactory());
        });
        // One permission store, shared by the index pixel parameters, the smart inbox settings
        // factory and the reload worker.
        this.smartInboxPermissionStoreProvider = DoubleCheck.provider(() -> new SmartInboxPermissionStore(
                contextProvider.get(), mailCommunicatorProvider.get(), preferencesProvider.get()));
        // The factory takes smartInboxPermissionStoreProvider as it stands, which is why it
        // follows that assignment; the parameters themselves are not cached.
        this.indexPixelParametersProvider = IndexPixelParameters_Factory.create(crashTrackingOptOutPreferencesProvider,
                smartInboxPermissionStoreProvider, PayMailManager::new, billingUserInventoryProvider);
        // One adapter for the app: it caches the login wizard's steps between the login screens.
        this.mailLoginAdapterProvider = DoubleCheck.provider(MailLoginAdapter_Factory.create(contextProvider,
                cocosCommandProvider, preferencesProvider, CommandFactory::new, authorizationCodeGrantHandlerProvider,
                configUpdaterProvider, configHandlerProvider));
        // Built on the first get and reused; the repo's four DAO providers each ask it for their
        // DAO when they run.
        this.trackAndTraceDatabaseProvider = DoubleCheck.provider(() -> Room.databaseBuilder(contextProvider.get(),
                TrackAndTraceDatabase.class, TrackAndTraceDatabase.NAME).build());
        // One repo. Executors::newCachedThreadPool is a provider, so each get of it makes a new
        // pool.
        this.trackAndTraceRepoProvider = DoubleCheck.provider(TrackAndTraceRepo_Factory.create(
                () -> new MailTrackAndTraceModuleAdapter(mailCommunicatorProvider.get()), OrderEntityConverter::new,
                () -> trackAndTraceDatabaseProvider.get().orderWithShipmentDao(),
                () -> trackAndTraceDatabaseProvider.get().shipmentWithTrackingDao(),
                () -> trackAndTraceDatabaseProvider.get().orderShipmentRelationDao(),
                () -> trackAndTraceDatabaseProvider.get().trackingHistoryDao(),
                OrderHideRequestEventDispatcher::new, Executors::newCachedThreadPool));
        // Not cached: each get builds a new settings factory, and these lambdas make new config
        // block, repo, feedback, quota and connectivity objects each time they are got.
        this.settingsViewModelFactoryProvider = SettingsViewModelFactory_Factory.create(contextProvider,
                () -> new AdFreeIAPConfigBlock(contextProvider.get()), () -> new SettingsRepo(preferencesProvider.get()),
                preferencesProvider, billingUserInventoryProvider, PayMailManager::new,
                () -> new FeedbackBuilder(contextProvider.get(), preferencesProvider.get()),
                () -> new MailQuotaRepo(preferencesProvider.get(), mailCommunicatorProvider.get()),
                InAppUpdateHelper::new, () -> new ConnectivityManagerWrapper(contextProvider.get()), trackerProvider,
                accountRemoverProvider);
    }

    @Override
    public Preferences getPreferences() {
        // Returns the same Preferences on every call, because its provider is wrapped in
        // DoubleCheck.
        return preferencesProvider.get();
    }

    @Override
    public MailRefresherProvider getMailRefresherProvider() {
        // Each call makes a new MailRefresherProvider from the unscoped factory.
        return mailRefresherProvider.get();
    }

    @Override
    public CrashManager getCrashManager() {
        // Builds a manager on each call through the uncached crash manager provider.
        return crashManagerProvider.get();
    }

    @Override
    public CrashTrackingConfigBlock getCrashTrackingConfigBlock() {
        // The cached block, which the crash manager provider also reads on every get to pick the
        // tracking type.
        return crashTrackingConfigBlockProvider.get();
    }

    /**
     * The application as MailApplication, or null when the graph was built for another Application.
     */
    private static MailApplication mailApplication(ApplicationModule applicationModule) {
        // Null also covers an application of another class, and then the crash manager falls back
        // to the module's default.
        return applicationModule.provideApplication() instanceof MailApplication
                ? (MailApplication) applicationModule.provideApplication() : null;
    }

    /**
     * The mail list's connectors by folder type, for MailListActionProvider (not built yet, so not
     * on LiveApplicationComponent either).
     */
    public Map<Integer, MailListConnector> getMapOfIntegerAndMailListConnector() {
        // Returns a new map on each call, with the values the connector providers give at that
        // moment.
        return mapOfIntegerAndMailListConnectorProvider.get();
    }

    /**
     * The outbox, for the app's classes that put mails into it (compose, not built yet, so not on
     * LiveApplicationComponent either).
     */
    public OutboxRepo getOutboxRepo() {
        // Returns whatever the module factory's provider gives; nothing here adds caching.
        return outboxRepoProvider.get();
    }

    @Override
    public MailApplication getMailApplication() {
        // Throws ClassCastException when the module's context is not the MailApplication itself;
        // the AdvertisementHelper injection depends on this call.
        return (MailApplication) contextProvider.get();
    }

    @Override
    public LoginModuleAdapter getLoginModuleAdapter() {
        // The one MailLoginAdapter, handed out under its module interface.
        return mailLoginAdapterProvider.get();
    }

    @Override
    public MailCommunicatorProvider getMailCommunicatorProvider() {
        return mailCommunicatorProvider.get();
    }

    @Override
    public Context getApplicationContext() {
        // Calls provideContext on ApplicationModule each time.
        return contextProvider.get();
    }

    @Override
    public OutboxSyncModuleAdapter getOutboxSyncModuleAdapter() {
        // The cached adapter, built once from the outbox factory.
        return outboxSyncModuleAdapterProvider.get();
    }

    @Override
    public SmartInboxViewFragmentFactory getSmartInboxViewFragmentFactory() {
        // Returns a new factory on each call, over the one FeatureManager.
        return new SmartInboxViewFragmentFactory(featureManagerProvider.get());
    }

    @Override
    public NewsletterOptInShowHelper getNewsletterOptInShowHelper() {
        Context context = contextProvider.get();
        // Everything but the tracker is new on each call, including the config block and both
        // preference wrappers.
        return new NewsletterOptInShowHelper(new NewsletterOptInConfigBlock(context),
                new NewsletterOptInPreferences(context), new NewsletterOptInDebugPreferences(context),
                new NewsletterOptInTrackerHelper(trackerProvider.get()), context, new NewsletterOptInOptOutJobWrapper());
    }

    @Override
    public Tracker getTracker() {
        // Each call goes back to TrackerModule.provideTracker.
        return trackerProvider.get();
    }

    @Override
    public IndexPixelParameters getIndexPixelParameters() {
        // Returns a new parameters object on each call, from the unscoped factory.
        return indexPixelParametersProvider.get();
    }

    @Override
    public MailDao getMailDao() {
        // The cached DAOs: the same objects on every call.
        return mailDaoProvider.get();
    }

    @Override
    public FolderDao getFolderDao() {
        return folderDaoProvider.get();
    }

    @Override
    public AttachmentDao getAttachmentDao() {
        return attachmentDaoProvider.get();
    }

    @Override
    public AccountDao getAccountDao() {
        // Returns a new AccountDao on each call, over the shared Preferences.
        return new AccountDao(contextProvider.get(), preferencesProvider.get());
    }

    @Override
    public DraftRepo getDraftRepo() {
        // The cached repo; the first call also opens the Room draft database.
        return draftRepoProvider.get();
    }

    @Override
    public MailComposeModulePlugin getMailComposeModulePlugin() {
        // Builds the factory and gets from it at once, so each call yields a new plugin. The pin
        // lock manager, communicator provider and attachment DAO it reads are the graph's single
        // instances.
        return MailComposeModulePlugin_Factory.create(attachmentDaoProvider, preferencesProvider, CommandFactory::new,
                PersistentCommandEnqueuer::new, AttachmentProviderClient::new, PayMailManager::new,
                pinLockManagerProvider, contextProvider, () -> new ConnectivityManagerWrapper(contextProvider.get()),
                mailCommunicatorProvider).get();
    }

    @Override
    public void inject(MailApplication mailApplication) {
        // The members injector receives providers, not objects. Constructor references such as
        // PollController::new give a new object on each get, while the preferences, pin lock
        // observer, FeatureManager and app monitor proxy are single instances.
        MembersInjector<MailApplication> injector = MailApplication_MembersInjector.create(preferencesProvider,
                DeveloperOptions::new, pinLockLifecycleObserverProvider, ProcessHelper::new, featureManagerProvider,
                mailAppMonProxyProvider, PollController::new, ConsentStatusProvider::new,
                activityScreenTimeTrackerProvider, GradleModuleInitializer::new, activityLifecycleTrackerProvider);
        injector.injectMembers(mailApplication);
    }

    @Override
    public void inject(BaseActivity baseActivity) {
        // These thirteen base-activity bindings also open the injector lists of HostActivity,
        // TermsAndConditionsActivity, LockScreenActivity and SearchMailActivity, in the same
        // order. A change to one of these lists must be made in all five.
        MembersInjector<BaseActivity> injector = BaseActivity_MembersInjector.create(trackerProvider,
                preferencesProvider, LauncherBadge::new, PayMailManager::new, billingUserInventoryProvider,
                ReachTracker::new, pinLockManagerProvider, crashManagerProvider, ConsentStatusProvider::new,
                deviceInfoHelperProvider, userActionServiceHelperProvider, logoutEventManagerProvider,
                configUpdaterProvider);
        injector.injectMembers(baseActivity);
    }

    @Override
    public void inject(HostActivity hostActivity) {
        // HostActivity's own bindings follow the base ones: account, push, PCL, rating, stats,
        // consent, permission play-out, update snackbar and the command executors.
        MembersInjector<HostActivity> injector = HostActivity_MembersInjector.create(trackerProvider,
                preferencesProvider, LauncherBadge::new, PayMailManager::new, billingUserInventoryProvider,
                ReachTracker::new, pinLockManagerProvider, crashManagerProvider, ConsentStatusProvider::new,
                deviceInfoHelperProvider, userActionServiceHelperProvider, logoutEventManagerProvider,
                configUpdaterProvider, AccountProviderClient::new, PushProblemTracker::new,
                () -> new MailPCLActionExecutor(contextProvider.get()), ratingDialogManagerProvider, AppStats::new,
                AgofConfigBlock::new,
                featureManagerProvider, permissionPlayOutHelperProvider, mailAppMonProxyProvider,
                HostActivityViewModelFactory::new, timeTrackerProvider, ConsentStorage::new,
                InAppUpdateSnackbarHelper::new, RxCommandExecutor::new, PersistentCommandEnqueuer::new);
        injector.injectMembers(hostActivity);
    }

    @Override
    public void inject(com.meltarix.portal.ui.permissionPlayOut.PermissionPlayOutDialogFragment fragment) {
        // The permission play-out config block is built anew on each get.
        com.meltarix.portal.ui.permissionPlayOut.PermissionPlayOutDialogFragment_MembersInjector.create(trackerProvider,
                permissionPlayOutHelperProvider, timeTrackerProvider,
                () -> new com.meltarix.portal.manager.PermissionPlayOutConfigBlock(contextProvider.get()))
                .injectMembers(fragment);
    }

    @Override
    public void inject(com.meltarix.portal.ui.preferences.TermsAndConditionsActivity termsAndConditionsActivity) {
        // The base bindings, plus a user agent creator made from the context on each get.
        com.meltarix.portal.ui.preferences.TermsAndConditionsActivity_MembersInjector.create(trackerProvider,
                preferencesProvider, LauncherBadge::new, PayMailManager::new, billingUserInventoryProvider,
                ReachTracker::new, pinLockManagerProvider, crashManagerProvider, ConsentStatusProvider::new,
                deviceInfoHelperProvider, userActionServiceHelperProvider, logoutEventManagerProvider,
                configUpdaterProvider, () -> new com.meltarix.portal.util.UserAgentCreator(contextProvider.get()))
                .injectMembers(termsAndConditionsActivity);
    }

    @Override
    public void inject(com.meltarix.portal.trackandtrace.ui.onboarding.OnboardingPermissionFragment fragment) {
    }

    @Override
    public void inject(com.meltarix.portal.receiver.AndroidAccountUpdateHandlerCommand command) {
        // The application provider casts the context on each get, so it too needs the context to
        // be the MailApplication.
        com.meltarix.portal.receiver.AndroidAccountUpdateHandlerCommand_MembersInjector.create(
                () -> (MailApplication) contextProvider.get(), preferencesProvider, accountRemoverProvider)
                .injectMembers(command);
    }

    @Override
    public void inject(MainFragment mainFragment) {
        // Its view model factory provider makes a new factory on each get, each with a new
        // FolderHelperWrapper.
        MainFragment_MembersInjector.create(mailModuleTrackerProvider, MailIntentResolver::new,
                mainFragmentViewModelFactoryProvider).injectMembers(mainFragment);
    }

    @Override
    public void inject(NavigationDrawerFragment navigationDrawerFragment) {
        // Only the tracker is set, taken from provideTracker at this call.
        navigationDrawerFragment.trackerHelper = trackerProvider.get();
    }

    @Override
    public void inject(SmartInboxSettingsViewModelFactory smartInboxSettingsViewModelFactory) {
        smartInboxSettingsViewModelFactory.preferences = preferencesProvider.get();
        smartInboxSettingsViewModelFactory.smartInboxPermissionStore =
                smartInboxPermissionStoreProvider.get();
        // Each injection gets a new NetworkWatcherWrapper, while the store and preferences are the
        // shared ones.
        smartInboxSettingsViewModelFactory.networkWatcherWrapper = new NetworkWatcherWrapper(contextProvider.get());
        smartInboxSettingsViewModelFactory.trackerHelper = trackerProvider.get();
    }

    @Override
    public void inject(UnsubscribeConsentDialogFragment unsubscribeConsentDialogFragment) {
        unsubscribeConsentDialogFragment.trackerHelper = trackerProvider.get();
    }

    @Override
    public void inject(AttachmentPreviewFragment attachmentPreviewFragment) {
        // Each get of the view model factory provider calls getAttachmentRepo, so every factory
        // wraps a repo of its own.
        AttachmentPreviewFragment_MembersInjector.create(CommandFactory::new,
                () -> new AttachmentViewModelFactory(getAttachmentRepo()), trackerProvider, featureManagerProvider,
                crashManagerProvider, FolderManagerOpener::new).injectMembers(attachmentPreviewFragment);
    }

    @Override
    public void inject(UpdateAttachmentPreviewSupportedFileTypesWorker updateAttachmentPreviewSupportedFileTypesWorker) {
        // this::getAttachmentRepo is a provider that builds a new repo on every get.
        UpdateAttachmentPreviewSupportedFileTypesWorker_MembersInjector.create(preferencesProvider,
                mailCommunicatorProvider, this::getAttachmentRepo)
                .injectMembers(updateAttachmentPreviewSupportedFileTypesWorker);
    }

    @Override
    public AttachmentRepo getAttachmentRepo() {
        // Builds the factory and gets from it once, so each call returns a new repo over the
        // shared DAOs and communicator provider; Dispatchers::getIO supplies its IO dispatcher.
        return AttachmentRepo_Factory.create(attachmentDaoProvider, mailDaoProvider, contextProvider,
                CommandFactory::new, mailCommunicatorProvider, preferencesProvider, SaveAttachmentToFile::new,
                MailViewAttachmentNetworkExecutor::new, PgpKeyImport::new, Dispatchers::getIO).get();
    }

    @Override
    public void inject(com.meltarix.portal.ui.pgp.ActivatePGPOnMobileDialogFragment activatePGPOnMobileDialogFragment) {
        com.meltarix.portal.ui.pgp.ActivatePGPOnMobileDialogFragment_MembersInjector.create(contextProvider,
                trackerProvider).injectMembers(activatePGPOnMobileDialogFragment);
    }

    @Override
    public void inject(MailCommunicator mailCommunicator) {
        // The communicator gets the shared time provider and OkHttpClient, and a logout event
        // manager provider that builds a new manager on each get.
        MailCommunicator_MembersInjector.create(PayMailManager::new, timeProvider, logoutEventManagerProvider,
                okHttpClientProvider, contextProvider).injectMembers(mailCommunicator);
    }

    @Override
    public void inject(LoginFailedDialogFragment loginFailedDialogFragment) {
        // Dispatchers::getIO gives the fragment its IO dispatcher through a provider.
        LoginFailedDialogFragment_MembersInjector.create(preferencesProvider, trackerProvider, accountRemoverProvider,
                Dispatchers::getIO).injectMembers(loginFailedDialogFragment);
    }

    @Override
    public void inject(EnterPasswordViewModelFactory enterPasswordViewModelFactory) {
        // Gets the unscoped refresher provider, so each get there yields a new
        // MailRefresherProvider.
        EnterPasswordViewModelFactory_MembersInjector.create(preferencesProvider, RxCommandExecutor::new,
                authorizationCodeGrantHandlerProvider, mailRefresherProvider, changePasswordCommandProvider,
                enterPasswordNotificationManagerProvider, accountRemoverProvider, trackerProvider)
                .injectMembers(enterPasswordViewModelFactory);
    }

    @Override
    public void inject(RestAccountSetUpController restAccountSetUpController) {
        // The identities client and the play store helper are built on each get, from the context
        // and preferences of that moment.
        RestAccountSetUpController_MembersInjector.create(contextProvider, AccountProviderClient::new,
                () -> new IdentitiesProviderClient(contextProvider.get(), preferencesProvider.get()),
                okHttpClientProvider,
                oAuth2LoginControllerProvider, preferencesProvider, correctLoginIdentityVerifierProvider,
                () -> new PlayStoreAvailabilityHelper(contextProvider.get()), userActionServiceHelperProvider)
                .injectMembers(restAccountSetUpController);
    }

    /**
     * AdvertisementHelper has no members injector: its fields are set here.
     */
    @Override
    public void inject(AdvertisementHelper advertisementHelper) {
        // Each injection gets the shared Preferences, and new ad network, consent and application
        // helpers.
        advertisementHelper.accountPreferences = preferencesProvider.get();
        advertisementHelper.adNetworkFactory = new AdNetworkFactory();
        // Goes through getMailApplication's cast, so the context must be the MailApplication.
        advertisementHelper.mailApplication = getMailApplication();
        advertisementHelper.consentStatusProvider = new ConsentStatusProvider();
        advertisementHelper.applicationHelper = new ApplicationHelper();
    }

    @Override
    public BillingUserInventory getBillingUserInventory() {
        return billingUserInventoryProvider.get();
    }

    @Override
    public CocosCommandProvider getCocosCommandProvider() {
        // Returns a new CocosCommandProvider on each call.
        return cocosCommandProvider.get();
    }

    @Override
    public SettingsViewModelFactory getSettingsViewModelFactory() {
        // Returns a new SettingsViewModelFactory on each call.
        return settingsViewModelFactoryProvider.get();
    }

    @Override
    public com.meltarix.portal.ui.post.PostAviseWebviewViewModelFactory getPostAviseWebviewViewModelFactory() {
        // Returns a new factory on each call. Its identities client, OTT provider and brand
        // matcher are new as well, while the preferences, communicator provider, tracker and
        // FeatureManager are the shared ones.
        return new com.meltarix.portal.ui.post.PostAviseWebviewViewModelFactory(preferencesProvider.get(),
                mailCommunicatorProvider.get(),
                new IdentitiesProviderClient(contextProvider.get(), preferencesProvider.get()),
                new com.meltarix.portal.ui.post.OTTProvider(okHttpClientProvider.get(),
                        contextProvider.get().getString(R.string.sign_in_url) + "ott"),
                trackerProvider.get(), featureManagerProvider.get(),
                new com.meltarix.portal.ui.post.PostAviseAccountBrandMatcher(contextProvider.get()));
    }

    @Override
    public void inject(RatingDialogJob ratingDialogJob) {
        // The job keeps the crash manager current at injection, so a later type change does not
        // reach it.
        ratingDialogJob.crashManager = crashManagerProvider.get();
        ratingDialogJob.okHttpClient = okHttpClientProvider.get();
        // The remaining fields are new objects per injection, apart from the shared billing
        // inventory and preferences; VersionCodeProvider answers 0 when the package info is
        // missing.
        ratingDialogJob.cocosBucketProvider = new CocosBucketProvider(contextProvider.get());
        ratingDialogJob.payMailManager = new PayMailManager();
        ratingDialogJob.billingUserInventory = billingUserInventoryProvider.get();
        ratingDialogJob.preferences = preferencesProvider.get();
        ratingDialogJob.appStats = new AppStats();
        ratingDialogJob.versionCodeProvider = new VersionCodeProvider(contextProvider.get());
        ratingDialogJob.accountProviderClient = new AccountProviderClient();
    }

    @Override
    public void inject(LockScreenActivity lockScreenActivity) {
        // The lock screen's view model factory takes the account remover, preferences and pin lock
        // manager providers as they stand.
        LockScreenActivity_MembersInjector.create(trackerProvider, preferencesProvider, LauncherBadge::new,
                PayMailManager::new, billingUserInventoryProvider, ReachTracker::new, pinLockManagerProvider,
                crashManagerProvider, ConsentStatusProvider::new, deviceInfoHelperProvider,
                userActionServiceHelperProvider, logoutEventManagerProvider, configUpdaterProvider,
                LockScreenViewModelFactory_Factory.create(accountRemoverProvider, preferencesProvider,
                        pinLockManagerProvider)).injectMembers(lockScreenActivity);
    }

    @Override
    public void inject(PinPreferenceFragment pinPreferenceFragment) {
        PinPreferenceFragment_MembersInjector.create(pinLockManagerProvider, trackerProvider)
                .injectMembers(pinPreferenceFragment);
    }

    @Override
    public void inject(SearchMailActivity searchMailActivity) {
        // The search stores no suggestions yet, so there is no suggestions DAO.
        Provider<SearchRepo> searchRepoProvider = () -> new SearchRepo(preferencesProvider.get(),
                mailProviderClientProvider.get(), new SearchRequestExecutor(), new FolderProviderClient(),
                Dispatchers.getIO());
        // The search repo provider builds a new SearchRepo on each get, with its own search
        // executor and folder client, and reads Dispatchers.getIO at that time. The action
        // provider, badge helper, trusted dialog repo and FeatureManager are the same objects that
        // MailListFragment gets.
        SearchMailActivity_MembersInjector.create(trackerProvider, preferencesProvider, LauncherBadge::new,
                PayMailManager::new, billingUserInventoryProvider, ReachTracker::new, pinLockManagerProvider,
                crashManagerProvider, ConsentStatusProvider::new, deviceInfoHelperProvider,
                userActionServiceHelperProvider, logoutEventManagerProvider, configUpdaterProvider,
                mailProviderClientProvider, AccountProviderClient::new, mailModuleTrackerProvider,
                persistentCommandEnqueuerProvider, contactBadgeHelperProvider, featureManagerProvider,
                ActionModeMenuActions::new, FolderNameExtractor::new,
                SearchActivityViewModelFactory_Factory.create(() -> null, RxCommandExecutor::new, searchRepoProvider),
                trustedDialogRepoProvider, mailListActionProvider, ConfirmDeletePreferences::new,
                AttachmentsPreviewMailListPreferences::new, AttachmentProviderClient::new)
                .injectMembers(searchMailActivity);
    }

    @Override
    public void inject(MailListFragment mailListFragment) {
        // Swipe2UpsellConfigBlock gets a DoubleCheck.lazy over the default SharedPreferences, so
        // they are looked up only when the block first needs them, and then once per block.
        MailListFragment_MembersInjector.create(mailModuleTrackerProvider, FolderProviderClient::new,
                AccountProviderClient::new, preferencesProvider, persistentCommandEnqueuerProvider,
                featureManagerProvider, mailRefresherProvider, AdPlacementProvider::new, contactBadgeHelperProvider,
                MailIntentResolver::new, ActionModeMenuActions::new, mailPclMessageProvider,
                () -> new ConnectivityManagerWrapper(contextProvider.get()), MailComposeStarter::new,
                () -> new Swipe2UpsellConfigBlock(DoubleCheck.lazy(
                        () -> PreferenceManager.getDefaultSharedPreferences(contextProvider.get()))),
                () -> new Swipe2UpsellDebugPreferences(contextProvider.get()), googleInboxAdLoaderProvider,
                () -> new AdFreeIAPConfigBlock(contextProvider.get()), () -> new InboxAdPreferences(contextProvider.get()), mailListActionProvider,
                () -> new PlayStoreAvailabilityHelper(contextProvider.get()), ConfirmDeletePreferences::new,
                AttachmentsPreviewMailListPreferences::new, ratingTypeConfigBlockProvider, configUpdaterProvider,
                configHandlerProvider).injectMembers(mailListFragment);
    }

    @Override
    public void inject(ActionModeMenuActions actionModeMenuActions) {
        // Gets the shared action provider and a new MailComposeStarter on each get.
        ActionModeMenuActions_MembersInjector.create(mailModuleTrackerProvider, contextProvider,
                persistentCommandEnqueuerProvider, MailComposeStarter::new, mailListActionProvider,
                preferencesProvider).injectMembers(actionModeMenuActions);
    }

    /**
     * DownloadBodyRestCommand has no members injector: its fields are set here.
     */
    @Override
    public void inject(DownloadBodyRestCommand downloadBodyRestCommand) {
        // Sets the command's fields from the shared MailProviderClient, MailCommunicatorProvider
        // and app monitor proxy.
        RestCommandsInjection.inject(downloadBodyRestCommand, mailProviderClientProvider.get(),
                mailCommunicatorProvider.get(), mailAppMonProxyProvider.get());
    }

    @Override
    public void inject(GetMessagesIdsCommand getMessagesIdsCommand) {
        // GetMessagesIdsCommand gets only the communicator provider.
        RestCommandsInjection.inject(getMessagesIdsCommand, mailCommunicatorProvider.get());
    }

    /**
     * MailProviderBatchOperation has no members injector: its fields are set here.
     */
    @Override
    public void inject(MailProviderBatchOperation mailProviderBatchOperation) {
        // Fills the batch operation with the shared MailProviderClient and the context.
        MailProviderBatchOperationInjection.inject(mailProviderBatchOperation, mailProviderClientProvider.get(),
                contextProvider.get());
    }

    @Override
    public MailProviderClient getMailProviderClient() {
        // The cached client, shared with the syncer and search.
        return mailProviderClientProvider.get();
    }

    @Override
    public MailSyncer getMailSyncer() {
        // The first call builds the syncer and its five syncs; later calls return that same
        // syncer.
        return mailSyncerProvider.get();
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return okHttpClientProvider.get();
    }

    @Override
    public TrustedDialogRepo getTrustedDialogRepo() {
        // Each call goes to MailTrustedDialogModule.provideTrustedDialogRepo.
        return trustedDialogRepoProvider.get();
    }

    @Override
    public MailListViewModelFactory getMailListViewModelFactory() {
        // Built on each call: a new FolderHelperWrapper and FolderProviderClient every time, with
        // the shared badge helper, message provider, converter factory, trusted dialog repo and
        // action provider.
        return new MailListViewModelFactory(new FolderHelperWrapper(folderDaoProvider.get()),
                contactBadgeHelperProvider.get(), new FolderProviderClient(), mailPclMessageProvider.get(),
                mailListInboxAdItemConverterFactoryProvider.get(), trustedDialogRepoProvider.get(),
                mailListActionProvider.get());
    }

    /**
     * The draft sync's calls of the account, through its mail communicator.
     */
    private DraftSyncServiceCommunicator draftSyncCommunicator(long accountId) throws DraftSyncException {
        // Resolved on each call, so an account added after the DraftRepo was built is still found.
        Account account = preferencesProvider.get().getAccount(accountId);
        if (account == null) {
            // For id 42, the message reads "No account 42", with no cause.
            throw new DraftSyncException("No account " + accountId, null);
        }
        try {
            return mailCommunicatorProvider.get().getMailCommunicator(account.getUuid())
                    .createDraftSyncNetworkCommunicator();
        } catch (RequestException e) {
            // The request error's message and cause are carried into the DraftSyncException.
            throw new DraftSyncException(e.getMessage(), e);
        }
    }

    /**
     * The smart inbox's virtual folders by folder type, as VirtualFolderModule provides them.
     */
    private Map<Integer, VirtualFolder> virtualFolders() {
        // Each call makes a new module and a new map, so MailProviderClient and the syncer's query
        // provider hold separate VirtualFolder objects.
        VirtualFolderModule module = new VirtualFolderModule();
        // One lazy FeatureManager, shared by the six folders of this map; it is fetched when any
        // of them first uses it.
        dagger.Lazy<FeatureManager> featureManager = DoubleCheck.lazy(featureManagerProvider);
        Map<Integer, VirtualFolder> folders = new HashMap<>();
        folders.put(12, module.provideGenereralFolder(featureManager));
        folders.put(9, module.provideFavoritesFolder(featureManager));
        folders.put(13, module.provideConversationsFolder(featureManager));
        folders.put(10, module.provideNewsletterFolder(featureManager));
        folders.put(14, module.provideSocialMediaFolder(featureManager));
        // Key -1 is the same type that FolderHelperWrapper uses for the unified inbox.
        folders.put(-1, module.provideUnifiedInboxFolder(featureManager));
        return folders;
    }

    @Override
    public void inject(ShoppingListFragment shoppingListFragment) {
        // The view model factory takes the shared TrackAndTraceRepo, tracker, message provider and
        // preferences. OrderConverter::new gives the factory and the fragment converters of their
        // own.
        ShoppingListFragment_MembersInjector.create(ShoppingListViewModelFactory_Factory.create(
                trackAndTraceRepoProvider, OrderConverter::new, trackerProvider, mailPclMessageProvider,
                preferencesProvider), mailModuleTrackerProvider, contactBadgeHelperProvider, mailPclMessageProvider,
                OrderConverter::new, featureManagerProvider).injectMembers(shoppingListFragment);
    }

    /**
     * The order jobs have no members injector: their fields are set here.
     */
    @Override
    public void inject(HidePendingOrdersJob hidePendingOrdersJob) {
        // Both order jobs get the one TrackAndTraceRepo, so hiding and unhiding work on the same
        // repo.
        hidePendingOrdersJob.preferences = preferencesProvider.get();
        hidePendingOrdersJob.trackAndTraceRepo = trackAndTraceRepoProvider.get();
    }

    @Override
    public void inject(UnhidePendingOrdersJob unhidePendingOrdersJob) {
        unhidePendingOrdersJob.preferences = preferencesProvider.get();
        unhidePendingOrdersJob.trackAndTraceRepo = trackAndTraceRepoProvider.get();
    }

    @Override
    public TrackAndTraceRepo getTrackAndTraceRepo() {
        // The cached repo; the first call also opens the track and trace database.
        return trackAndTraceRepoProvider.get();
    }

    /**
     * The worker has no members injector: its fields are set here.
     */
    @Override
    public void inject(NewsPushSubscriptionUpdateWorker newsPushSubscriptionUpdateWorker) {
        newsPushSubscriptionUpdateWorker.featureManager = featureManagerProvider.get();
        newsPushSubscriptionUpdateWorker.preferences = preferencesProvider.get();
    }

    /**
     * The job has no members injector: its fields are set here.
     */
    @Override
    public void inject(PacsRequestJob pacsRequestJob) {
        // The job gets the shared communicator provider and preferences.
        pacsRequestJob.mailCommunicatorProvider = mailCommunicatorProvider.get();
        pacsRequestJob.preferences = preferencesProvider.get();
    }

    /**
     * The job has no members injector: its fields are set here.
     */
    @Override
    public void inject(LocalPCLJob localPCLJob) {
        localPCLJob.preferences = preferencesProvider.get();
        // The notification channel manager and the play store helper are new on each injection.
        localPCLJob.notificationChannelManager = new NotificationChannelManager(contextProvider.get());
        localPCLJob.playStoreAvailabilityHelper = new PlayStoreAvailabilityHelper(contextProvider.get());
    }

    /**
     * The worker has no members injector: its fields are set here.
     */
    @Override
    public void inject(SmartInboxPermissionsReloadWorker smartInboxPermissionsReloadWorker) {
        // The worker shares the one permission store with the settings factory.
        smartInboxPermissionsReloadWorker.preferences = preferencesProvider.get();
        smartInboxPermissionsReloadWorker.smartInboxPermissionStore = smartInboxPermissionStoreProvider.get();
    }

    /**
     * The worker has no members injector: its fields are set here.
     */
    @Override
    public void inject(PostAviseUserStateUpdateWorker postAviseUserStateUpdateWorker) {
        // A new request manager on each injection, over the shared MailCommunicatorProvider.
        postAviseUserStateUpdateWorker.postAviseRequestManager = new PostAviseRequestManager(
                mailCommunicatorProvider.get());
        postAviseUserStateUpdateWorker.preferences = preferencesProvider.get();
        postAviseUserStateUpdateWorker.featureManager = featureManagerProvider.get();
    }

    @Override
    public void inject(OnAppUpdatedReceiver onAppUpdatedReceiver) {
        // The outbox sync enqueuer lambda builds a NetworkStateTrackingHelper through its factory
        // on each get, as the refresher binding does.
        OnAppUpdatedReceiver_MembersInjector.create(mailProviderClientProvider, contextProvider, preferencesProvider,
                trackerProvider, RestNonPersistedCommandsExecutor::new,
                () -> new OnboardingWizardConfigSharedPrefWrapper(contextProvider.get()),
                () -> new PlayStoreAvailabilityHelper(contextProvider.get()), configUpdaterProvider,
                () -> new OutboxSyncWorker.Enqueuer(contextProvider.get(), trackerProvider.get(),
                        NetworkStateTrackingHelper_Factory.create(contextProvider).get()))
                .injectMembers(onAppUpdatedReceiver);
    }

    /**
     * Keeps fields only for the five modules it passes on; CocosModule has no setter and is always
     * created in build.
     */
    public static final class Builder {
        private ApplicationModule applicationModule;
        private NetworkModule networkModule;
        private TrackerModule trackerModule;
        private CocosModule cocosModule;
        private OutboxSyncDaggerModule outboxSyncDaggerModule;
        private MailListExtensionModule mailListExtensionModule;

        private Builder() {
        }

        public Builder applicationModule(ApplicationModule applicationModule) {
            // Preconditions.checkNotNull throws NullPointerException on null, so a missing module
            // fails here rather than inside initialize.
            this.applicationModule = Preconditions.checkNotNull(applicationModule);
            return this;
        }

        public Builder networkModule(NetworkModule networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }

        public Builder appWidgetModule(AppWidgetModule appWidgetModule) {
            Preconditions.checkNotNull(appWidgetModule);
            return this;
        }

        public Builder trackerModule(TrackerModule trackerModule) {
            this.trackerModule = Preconditions.checkNotNull(trackerModule);
            return this;
        }

        public Builder developerModule(DeveloperModule developerModule) {
            Preconditions.checkNotNull(developerModule);
            return this;
        }

        public Builder draftSyncDaggerModule(DraftSyncDaggerModule draftSyncDaggerModule) {
            Preconditions.checkNotNull(draftSyncDaggerModule);
            return this;
        }

        public Builder trackAndTraceModule(TrackAndTraceModule trackAndTraceModule) {
            Preconditions.checkNotNull(trackAndTraceModule);
            return this;
        }

        public Builder mailTrustedDialogModule(MailTrustedDialogModule mailTrustedDialogModule) {
            Preconditions.checkNotNull(mailTrustedDialogModule);
            return this;
        }

        public Builder syncModule(SyncModule syncModule) {
            Preconditions.checkNotNull(syncModule);
            return this;
        }

        public Builder virtualFolderModule(VirtualFolderModule virtualFolderModule) {
            Preconditions.checkNotNull(virtualFolderModule);
            return this;
        }

        public Builder loginDaggerModule(LoginDaggerModule loginDaggerModule) {
            Preconditions.checkNotNull(loginDaggerModule);
            return this;
        }

        public Builder outboxSyncDaggerModule(OutboxSyncDaggerModule outboxSyncDaggerModule) {
            this.outboxSyncDaggerModule = Preconditions.checkNotNull(outboxSyncDaggerModule);
            return this;
        }

        public Builder mailListExtensionModule(MailListExtensionModule mailListExtensionModule) {
            this.mailListExtensionModule = Preconditions.checkNotNull(mailListExtensionModule);
            return this;
        }

        public LiveApplicationComponent build() {
            // applicationModule has no default: if it was never set, checkBuilderRequirement
            // throws IllegalStateException naming ApplicationModule.
            Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
            // The other modules fall back to new instances made with their no-argument
            // constructors.
            if (networkModule == null) {
                networkModule = new NetworkModule();
            }
            if (trackerModule == null) {
                trackerModule = new TrackerModule();
            }
            if (cocosModule == null) {
                cocosModule = new CocosModule();
            }
            if (outboxSyncDaggerModule == null) {
                outboxSyncDaggerModule = new OutboxSyncDaggerModule();
            }
            if (mailListExtensionModule == null) {
                mailListExtensionModule = new MailListExtensionModule();
            }
            return new DaggerLiveApplicationComponent(applicationModule, networkModule, trackerModule, cocosModule,
                    outboxSyncDaggerModule, mailListExtensionModule);
        }
    }
}
