/*
 * Builds the module's objects by hand and hands them out in three ways. The core shared objects
 * are made eagerly in the constructor. The push notifications and auto-backup parts are made on
 * first use by synchronized getters. Everything else is made anew on each call. The inject
 * overloads set fields of fragments, dialogs, view holders, receivers and services, either
 * directly or through MembersInjector classes fed with providers. The view model factories capture
 * the shared repositories and event buses, so screens talk through the same objects. Lazy getters
 * build what they depend on first; for example, the auto-upload manager builds the autobackup
 * config, the queue helper and the sync database.
 */
package com.meltarix.portal.android.onlinestorage.injection;

import android.content.Context;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager;
import com.meltarix.portal.android.onlinestorage.account.events.GenericAccountEvent;
import com.meltarix.portal.android.onlinestorage.activity.TargetOperationActivity;
import com.meltarix.portal.android.onlinestorage.activity.TargetOperationActivity_MembersInjector;
import com.meltarix.portal.android.onlinestorage.utils.LoginHelper;
import com.meltarix.portal.android.onlinestorage.adapter.ResourceGridViewHolder;
import com.meltarix.portal.android.onlinestorage.adapter.ResourceGridViewHolder_MembersInjector;
import com.meltarix.portal.android.onlinestorage.adapter.ResourceViewHolder;
import com.meltarix.portal.android.onlinestorage.explorer.ContentObserverToRxJavaConverter;
import com.meltarix.portal.android.onlinestorage.explorer.ExplorerRepository;
import com.meltarix.portal.android.onlinestorage.explorer.ExplorerViewModelProvider;
import com.meltarix.portal.android.onlinestorage.explorer.FolderContentStateMachine;
import com.meltarix.portal.android.onlinestorage.fragment.ConfirmationDialogEventBus;
import com.meltarix.portal.android.onlinestorage.fragment.ConfirmationDialogFragment;
import com.meltarix.portal.android.onlinestorage.fragment.ResourceNameDialogEventBus;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.ResourceHelper;
import com.meltarix.portal.android.onlinestorage.restfsrepository.ResourceRepository;
import com.meltarix.portal.android.onlinestorage.restfsrepository.UserInfoDbAccessor;
import com.meltarix.portal.android.onlinestorage.restfsrepository.UserInfoRepository;
import com.meltarix.portal.android.onlinestorage.search.ContainerEvents;
import com.meltarix.portal.android.onlinestorage.search.EventBusToRxJavaConverter;
import com.meltarix.portal.android.onlinestorage.search.TimelineAlteredEventBus;
import com.meltarix.portal.android.onlinestorage.shares.ShareExpirityDecider;
import com.meltarix.portal.android.onlinestorage.tracking.Tracker;
import com.meltarix.portal.android.onlinestorage.transfer.TransferHelper;
import com.meltarix.portal.android.onlinestorage.utils.SystemPermission;
import com.meltarix.portal.android.onlinestorage.utils.deviceinfo.DevicePerformanceIndicator;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.meltarix.portal.android.onlinestorage.config.AppSettingsPreferences;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.shares.RepositoryHelper;
import com.meltarix.portal.android.onlinestorage.shares.ShareLabelsProvider;
import com.meltarix.portal.android.onlinestorage.shares.SharesRepository;
import com.meltarix.portal.android.onlinestorage.shares.list.internal.adapter.InternalShareListViewHolder;
import com.meltarix.portal.android.onlinestorage.shares.ShareUrlConstructor;
import com.meltarix.portal.android.onlinestorage.shares.detail.ShareDetailViewModel;
import com.meltarix.portal.android.onlinestorage.fragment.sortorder.SortOrderDialog;
import com.meltarix.portal.android.onlinestorage.shares.picker.CompatibleApps;
import com.meltarix.portal.android.onlinestorage.shares.picker.ExportedActivitiesRetriever;
import com.meltarix.portal.android.onlinestorage.shares.picker.SharingPickerStore;
import com.meltarix.portal.android.onlinestorage.shares.ConnectedSharesRepository;
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareActivity;
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareAlteredEventBus;
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareContextEditor;
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareFragment;
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareViewModel;
import com.meltarix.portal.android.onlinestorage.shares.link.ResourceListSorter;
import com.meltarix.portal.android.onlinestorage.shares.link.network.ExternalShareNetworkRequest;
import com.meltarix.portal.android.onlinestorage.shares.list.external.adapter.ExternalShareListViewHolder;

import com.meltarix.android.pcl.PCLProvider;
import com.meltarix.portal.android.lib.moduleintegrator.host.HostApi;
import com.meltarix.portal.android.onlinestorage.advertising.pcl.OnlineStoragePclActionExecutor;
import com.meltarix.portal.android.onlinestorage.advertising.pcl.PclDisplayer;
import com.meltarix.portal.android.onlinestorage.fragment.resourcelist.FileHandler;
import com.meltarix.portal.android.onlinestorage.mediabackup.AutoUploadUiState;
import com.meltarix.portal.android.onlinestorage.monitoring.categories.timeline.TimelineMonitoring;
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineFragment;
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineRepository;
import com.meltarix.portal.android.onlinestorage.search.timeline.SuggestionsExtension;
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineSearchEventBus;
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineSearchFilterFragment;
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineSearchFilterViewModelFactory;
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineSearchSuggestionsViewModel;
import com.meltarix.portal.android.onlinestorage.search.timeline.search.SuggestionsHistoryProvider;
import com.meltarix.portal.android.onlinestorage.search.timeline.search.SuggestionsListCleaner;
import com.meltarix.portal.android.onlinestorage.search.timeline.searchspotlight.TimelineSearchSpotlight;
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineViewModelFactoryWrapper;
import com.meltarix.portal.android.onlinestorage.utils.CloudSnackbar;
import com.meltarix.portal.android.onlinestorage.utils.ExceptionHelper;

import com.meltarix.portal.android.onlinestorage.mediabrowser.DownloadUrlRepository;
import com.meltarix.portal.android.onlinestorage.mediabrowser.MediaBrowserViewModel;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import androidx.preference.PreferenceManager;

import com.meltarix.portal.android.onlinestorage.preferences.general.GeneralPreferenceFragment;
import com.meltarix.portal.android.onlinestorage.mediabrowser.mediadetail.MediaDetailFragment;
import com.meltarix.portal.android.onlinestorage.mediabrowser.mediadetail.MediaDetailViewModelFactory;
import com.meltarix.portal.android.onlinestorage.utils.NetworkUtils;

import okhttp3.OkHttpClient;

import android.content.Intent;

import com.meltarix.portal.android.lib.moduleintegrator.host.HostApi;
import com.meltarix.portal.android.onlinestorage.network.PushNetworkExecutor;
import com.meltarix.portal.android.onlinestorage.push.CloudPushRequestHandler;
import com.meltarix.portal.android.onlinestorage.push.CloudPushUrnProvider;
import com.meltarix.portal.android.onlinestorage.push.PushMessageHandler;
import com.meltarix.portal.android.onlinestorage.push.ShareNotificationsManager;
import com.meltarix.portal.android.onlinestorage.push.WritableSharePushDataHandler;
import com.meltarix.portal.ui.HostActivity;

import com.meltarix.portal.android.onlinestorage.config.AutobackupConfig;
import com.meltarix.portal.android.onlinestorage.developer.DeveloperPreferences;
import com.meltarix.portal.android.onlinestorage.mediabackup.AutoUploadManager;
import com.meltarix.portal.android.onlinestorage.mediabackup.BackupFolderCache;
import com.meltarix.portal.android.onlinestorage.mediabackup.BackupFolderHelperTools;
import com.meltarix.portal.android.onlinestorage.mediabackup.BackupFolderManager;
import com.meltarix.portal.android.onlinestorage.mediabackup.CameraFolderDetector;
import com.meltarix.portal.android.onlinestorage.mediabackup.SyncDatabaseHelper;
import com.meltarix.portal.android.onlinestorage.mediabackup.advertising.AutoBackupAdvertising;
import com.meltarix.portal.android.onlinestorage.mediabackup.advertising.AutoBackupAdvertisingPreferences;
import com.meltarix.portal.android.onlinestorage.mediabackup.mediaobserver.MediaContentObserverJobService;
import com.meltarix.portal.android.onlinestorage.mediabackup.mediaobserver.MediaContentObserverJobService_MembersInjector;
import com.meltarix.portal.android.onlinestorage.mediabackup.notification.FolderManagerOpener;
import com.meltarix.portal.android.onlinestorage.mediabackup.notification.NotificationIntentHandlingService;
import com.meltarix.portal.android.onlinestorage.mediabackup.notification.NotificationIntentHandlingService_MembersInjector;
import com.meltarix.portal.android.onlinestorage.mediabackup.notification.NotificationManager;
import com.meltarix.portal.android.onlinestorage.preferences.autoupload.AutoUploadEnabler;
import com.meltarix.portal.android.onlinestorage.receiver.OnModuleAppUpdateReceiver;
import com.meltarix.portal.android.onlinestorage.receiver.OnModuleAppUpdateReceiver_MembersInjector;
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareAlteredEventBus;
import com.meltarix.portal.android.onlinestorage.shares.link.network.ExternalShareNetworkRequest;
import com.meltarix.portal.android.onlinestorage.transfer.TransferQueueHelper;
import com.meltarix.portal.android.onlinestorage.transfer.service.UploadRepository;
import com.meltarix.portal.android.onlinestorage.transfer.service.UploadService;

import com.meltarix.android.pcl.controller.CocosPCLConfiguration;
import com.meltarix.portal.android.onlinestorage.advertising.attentionmessage.AttentionMessageStore;
import com.meltarix.portal.android.onlinestorage.advertising.attentionmessage.AttentionMessagesManager;
import com.meltarix.portal.android.onlinestorage.advertising.onboarding.OnboardingStore;
import com.meltarix.portal.android.onlinestorage.config.AutobackupConfig_Factory;
import com.meltarix.portal.android.onlinestorage.config.CrashTrackingConfig;
import com.meltarix.portal.android.onlinestorage.config.DevelopmentConfig;
import com.meltarix.portal.android.onlinestorage.config.ExperimentalFeaturesConfig;
import com.meltarix.portal.android.onlinestorage.config.MonitoringConfig;
import com.meltarix.portal.android.onlinestorage.config.RegistrationConfig;
import com.meltarix.portal.android.onlinestorage.config.TrafficControlConfig;
import com.meltarix.portal.android.onlinestorage.config.UpsellingConfig;
import com.meltarix.portal.android.onlinestorage.config.cocos.ApplyAppSettingsCommandProvider;
import com.meltarix.portal.android.onlinestorage.config.cocos.ApplyAppSettingsCommandProvider_Factory;
import com.meltarix.portal.android.onlinestorage.developer.AdbDebugBroadcastReceiver;
import com.meltarix.portal.android.onlinestorage.developer.AdbDebugBroadcastReceiver_MembersInjector;
import com.meltarix.portal.android.onlinestorage.developer.DeveloperActions;
import com.meltarix.portal.android.onlinestorage.developer.DeveloperActions_Factory;
import com.meltarix.portal.android.onlinestorage.mediabackup.ui.AutoUploadUiStateIconSetter;
import com.meltarix.portal.android.onlinestorage.preferences.debugmenu.AppSettingsModule;
import com.meltarix.portal.android.onlinestorage.preferences.debugmenu.AppSettingsModule_MembersInjector;
import com.meltarix.portal.android.onlinestorage.preferences.help.FaqCommandProvider_Factory;
import com.meltarix.portal.android.onlinestorage.preferences.help.FaqConfig;
import com.meltarix.portal.android.onlinestorage.search.timeline.BackupDialog;
import com.meltarix.portal.android.onlinestorage.search.timeline.searchspotlight.TimelineSearchSpotlightStore;
import com.meltarix.portal.android.onlinestorage.utils.deviceinfo.PackageInformation;

/**
 * The cloud storage's object graph, wired by hand: one instance of each shared object, the view
 * model factories, and the injection of the classes the system creates.
 */
public class OnlineStorageComponent {

    /**
     * The host's application context, as ComponentProvider passes it. Objects built here that take
     * a context receive this one rather than an activity.
     */
    private final Context context;
    /**
     * One account manager, handed to the repositories, factories and injected classes below, so
     * they all act on the same selected account.
     */
    private final OnlineStorageAccountManager onlineStorageAccountManager;
    private final ResourceHelper resourceHelper;
    /**
     * One instance for the component: container events, the media detail factory, and the external
     * share view model and fragment all get this same bus.
     */
    private final ResourceNameDialogEventBus resourceNameDialogEventBus = new ResourceNameDialogEventBus();
    /**
     * Shared by the confirmation dialog and by the share detail, general preferences and external
     * share screens that use it.
     */
    private final ConfirmationDialogEventBus confirmationDialogEventBus = new ConfirmationDialogEventBus();
    private final ContainerEvents containerEvents;
    /**
     * One decider, shared by share detail, media detail, the share view holders and every share
     * label provider made below.
     */
    private final ShareExpirityDecider shareExpirityDecider = new ShareExpirityDecider();
    private final ResourceRepository resourceRepository;
    private final TransferHelper transferHelper;
    private final Tracker tracker;
    private final UserInfoRepository userInfoRepository;
    private final SharesRepository sharesRepository;
    /**
     * Built on the host's preferences and handed to TargetOperationActivity through its injector.
     */
    private final LoginHelper loginHelper;
    private final ExternalShareAlteredEventBus externalShareAlteredEventBus = new ExternalShareAlteredEventBus();
    /**
     * Built in the constructor. It is also passed to TransferHelper and to each UploadRepository.
     */
    private final ExternalShareNetworkRequest externalShareNetworkRequest;
    private final ExternalShareContextEditor externalShareContextEditor = new ExternalShareContextEditor();
    private final ConnectedSharesRepository connectedSharesRepository;
    private final TimelineRepository timelineRepository;
    /**
     * Shared by the timeline search filter's view model factory and by any caller of
     * getTimelineSearchEventBus.
     */
    private final TimelineSearchEventBus timelineSearchEventBus = new TimelineSearchEventBus();
    /**
     * Given to container events and to each media browser view model.
     */
    private final TimelineAlteredEventBus timelineAlteredEventBus = new TimelineAlteredEventBus();
    /**
     * One displayer for the component, given to every timeline fragment that is injected.
     */
    private final PclDisplayer pclDisplayer = new PclDisplayer(new PCLProvider());
    /**
     * Fixed answers for the host: it reports all-in-one, a lock screen whose check returns false,
     * and HostActivity as the launcher.
     */
    private final HostApi hostApi = new HostApi() {
        @Override
        public boolean isAllInOne() {
            return true;
        }

        @Override
        public LockScreen getLockScreen() {
            // A lambda, so LockScreen has a single method; here it returns false on every call.
            return () -> false;
        }

        @Override
        public Intent getLauncherActivityIntent() {
            // Reads context only when called, after the constructor has set it, even though this
            // initializer runs before the constructor body. Starting the intent from a
            // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            return new Intent(context, HostActivity.class);
        }
    };

    /**
     * Package-private, so it is built from within this package, as ComponentProvider does. The
     * order of the steps below follows what each object takes.
     */
    OnlineStorageComponent(Context context, Preferences preferences,
                           com.meltarix.portal.android.mail.tracking.Tracker hostTracker) {
        this.context = context;
        // The module's own tracker, built around the host's tracker.
        tracker = new Tracker(hostTracker);
        // Gets its own OkHttpClient. The share request, the push executor, and the settings and
        // FAQ providers each make separate ones.
        onlineStorageAccountManager = new OnlineStorageAccountManager(context, preferences, new OkHttpClient());
        resourceHelper = new ResourceHelper(context);
        // An account change reaches the cloud's screens while the cloud has an account: once the last one is deleted
        // there is none to show, and the explorer reads the selected one on it.
        containerEvents = new ContainerEvents(context, resourceNameDialogEventBus, new EventBusToRxJavaConverter(
                event -> !(event instanceof GenericAccountEvent) || onlineStorageAccountManager.getSelectedAccount() != null),
                timelineAlteredEventBus);
        // Takes the account manager and resource helper assigned above.
        resourceRepository = new ResourceRepository(onlineStorageAccountManager, context, resourceHelper);
        // The cloud's base URL comes from a string resource; the push executor reads the same one.
        externalShareNetworkRequest = new ExternalShareNetworkRequest(context.getString(R.string.cloud_storage_url),
                new OkHttpClient());
        connectedSharesRepository = new ConnectedSharesRepository(onlineStorageAccountManager);
        // Takes the external share request made just before, and the bus set in its field
        // initializer.
        transferHelper = new TransferHelper(context, onlineStorageAccountManager, externalShareNetworkRequest,
                externalShareAlteredEventBus);
        loginHelper = new LoginHelper(preferences);
        sharesRepository = new SharesRepository(resourceHelper, onlineStorageAccountManager, context,
                new RepositoryHelper(context));
        // Its database accessor is made here and not shared.
        userInfoRepository = new UserInfoRepository(new UserInfoDbAccessor(context), onlineStorageAccountManager);
        // Takes only the context, unlike the other repositories here, which take the account
        // manager.
        timelineRepository = new TimelineRepository(context);
    }

    /**
     * ComponentProvider compares this reference with the host's current context to decide whether
     * to rebuild.
     */
    public Context getApplicationContext() {
        return context;
    }

    public OnlineStorageAccountManager getOnlineStorageAccountManager() {
        return onlineStorageAccountManager;
    }

    public ResourceHelper getResourceHelper() {
        return resourceHelper;
    }

    public ResourceRepository getResourceRepository() {
        return resourceRepository;
    }

    /**
     * A new factory for each explorer, so each gets its own folder state and its own observer of the cache.
     */
    public ExplorerViewModelProvider getExplorerViewModelProvider() {
        // The repository, its content observer, the state machine, the performance indicator and
        // the permission helper are new on each call. Container events, the resource repository
        // and the transfer helper are the shared ones.
        return new ExplorerViewModelProvider(
                new ExplorerRepository(onlineStorageAccountManager, resourceHelper, new ContentObserverToRxJavaConverter(context)),
                containerEvents, new DevicePerformanceIndicator(context), new FolderContentStateMachine(),
                resourceRepository, transferHelper, new SystemPermission(context));
    }

    public ConfirmationDialogEventBus getConfirmationDialogEventBus() {
        return confirmationDialogEventBus;
    }

    public SharesRepository getSharesRepository() {
        return sharesRepository;
    }

    /**
     * Makes the view model of a share detail screen.
     */
    public ViewModelProvider.Factory getShareDetailViewModelFactory() {
        // modelClass is ignored, so ask this factory only for ShareDetailViewModel. The unchecked
        // cast leaves any mismatch to fail at the caller.
        return new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // New for each view model: the settings preferences on the "cloud_app_settings"
                // file and a URL constructor on the share URL resource. The repository, expiry
                // decider, confirmation bus and tracker are shared.
                return (T) new ShareDetailViewModel(sharesRepository,
                        new ShareUrlConstructor(context.getString(R.string.cloud_share_url)), shareExpirityDecider,
                        confirmationDialogEventBus, new AppSettingsPreferences(
                                context.getSharedPreferences("cloud_app_settings", Context.MODE_PRIVATE)), tracker);
            }
        };
    }

    public UserInfoRepository getUserInfoRepository() {
        return userInfoRepository;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public ResourceNameDialogEventBus getResourceNameDialogEventBus() {
        return resourceNameDialogEventBus;
    }

    /**
     * One filtered stream of container and account events, shared by each explorer and by any
     * other caller.
     */
    public ContainerEvents getContainerEvents() {
        return containerEvents;
    }

    public TransferHelper getTransferHelper() {
        return transferHelper;
    }

    public TimelineRepository getTimelineRepository() {
        return timelineRepository;
    }

    public TimelineSearchEventBus getTimelineSearchEventBus() {
        return timelineSearchEventBus;
    }

    /**
     * Makes the view model of the timeline search's suggestions.
     */
    public ViewModelProvider.Factory getTimelineSearchSuggestionsViewModelFactory() {
        // As with the share detail factory, modelClass is ignored and only this view model is
        // made.
        return new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // Everything except the account manager is new for each view model, including the
                // suggestion history and the spotlight built on the application context.
                return (T) new TimelineSearchSuggestionsViewModel(onlineStorageAccountManager, new SuggestionsExtension(),
                        new SuggestionsHistoryProvider(context), new TimelineSearchSpotlight(context),
                        new SuggestionsListCleaner());
            }
        };
    }

    public void inject(MediaDetailFragment mediaDetailFragment) {
        // One snackbar per injection, given both to the fragment and to its ExceptionHelper, so
        // both hold the same object.
        CloudSnackbar cloudSnackbar = new CloudSnackbar();
        mediaDetailFragment.context = context;
        mediaDetailFragment.tracker = tracker;
        mediaDetailFragment.exceptionHelper = new ExceptionHelper(cloudSnackbar);
        // The factory holds the shared repository, account manager and rename bus, so renames here
        // go through the same bus as on the other screens.
        mediaDetailFragment.mediaDetailViewModelFactory = new MediaDetailViewModelFactory(resourceRepository,
                onlineStorageAccountManager, resourceNameDialogEventBus);
        mediaDetailFragment.shareExpirityDecider = shareExpirityDecider;
        // A new label provider per fragment, built on the shared expiry decider.
        mediaDetailFragment.shareLabelsProvider = new ShareLabelsProvider(context, shareExpirityDecider);
        mediaDetailFragment.networkUtils = new NetworkUtils(context);
        mediaDetailFragment.cloudSnackbar = cloudSnackbar;
    }

    public void inject(GeneralPreferenceFragment generalPreferenceFragment) {
        generalPreferenceFragment.onlineStorageAccountManager = onlineStorageAccountManager;
        generalPreferenceFragment.resourceHelper = resourceHelper;
        // The app's default shared preferences, not the cloud_app_settings file used by the share
        // detail view model.
        generalPreferenceFragment.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        generalPreferenceFragment.hostApi = hostApi;
        generalPreferenceFragment.tracker = tracker;
        generalPreferenceFragment.confirmationDialogEventBus = confirmationDialogEventBus;
    }

    public void inject(TimelineSearchFilterFragment timelineSearchFilterFragment) {
        timelineSearchFilterFragment.tracker = tracker;
        // The filter's factory gets the shared search bus, the same one that
        // getTimelineSearchEventBus returns.
        timelineSearchFilterFragment.timelineSearchFilterViewModelFactory =
                new TimelineSearchFilterViewModelFactory(timelineSearchEventBus);
    }

    /**
     * Makes the view model of the media viewer.
     */
    public ViewModelProvider.Factory getMediaBrowserViewModelFactory() {
        return new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // modelClass is ignored here too. Each view model gets a new scope on the main
                // dispatcher with a SupervisorJob that has no parent, so a failing child job does
                // not cancel its siblings; blocking work gets Dispatchers.IO.
                return (T) new MediaBrowserViewModel(new DownloadUrlRepository(onlineStorageAccountManager),
                        resourceRepository, timelineAlteredEventBus, Dispatchers.getIO(),
                        CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(SupervisorKt.SupervisorJob(null))));
            }
        };
    }

    public HostApi getHostApi() {
        return hostApi;
    }

    public void inject(TimelineFragment timelineFragment) {
        // The same snackbar pairing as for media detail.
        CloudSnackbar cloudSnackbar = new CloudSnackbar();
        timelineFragment.onlineStorageAccountManager = onlineStorageAccountManager;
        timelineFragment.tracker = tracker;
        // Gets this component itself, so the wrapper can reach its getters.
        timelineFragment.timelineViewModelFactoryWrapper = new TimelineViewModelFactoryWrapper(this);
        timelineFragment.fileHandler = new FileHandler();
        // A new permission helper per fragment; the explorer factory and the auto-upload enabler
        // make their own as well.
        timelineFragment.systemPermission = new SystemPermission(context);
        timelineFragment.onlineStoragePclActionExecutor = new OnlineStoragePclActionExecutor(context);
        timelineFragment.pclDisplayer = pclDisplayer;
        timelineFragment.exceptionHelper = new ExceptionHelper(cloudSnackbar);
        timelineFragment.devicePerformanceIndicator = new DevicePerformanceIndicator(context);
        timelineFragment.timelineMonitoring = new TimelineMonitoring();
        // A new UI state per fragment, built on the shared queue helper and auto-upload manager.
        // These calls build the auto-backup objects if none exist yet.
        timelineFragment.autoUploadUiState = new AutoUploadUiState(context, onlineStorageAccountManager,
                getTransferQueueHelper(), getAutoUploadManager());
        timelineFragment.hostApi = hostApi;
        timelineFragment.cloudSnackbar = cloudSnackbar;
    }

    public void inject(ConfirmationDialogFragment confirmationDialogFragment) {
        confirmationDialogFragment.confirmationDialogEventBus = confirmationDialogEventBus;
    }

    public void inject(InternalShareListViewHolder internalShareListViewHolder) {
        // Each view holder gets a new label provider on the shared expiry decider.
        internalShareListViewHolder.shareLabelsProvider = new ShareLabelsProvider(context, shareExpirityDecider);
    }

    public void inject(TargetOperationActivity targetOperationActivity) {
        // The injector takes providers; each lambda returns the component's single account
        // manager, login helper or tracker.
        TargetOperationActivity_MembersInjector.create(() -> onlineStorageAccountManager, () -> loginHelper, () -> tracker)
                .injectMembers(targetOperationActivity);
    }

    public void inject(SortOrderDialog sortOrderDialog) {
        sortOrderDialog.accountManager = onlineStorageAccountManager;
        sortOrderDialog.tracker = tracker;
    }

    public CompatibleApps getCompatibleApps() {
        // New on each call, each with its own retriever and picker store.
        return new CompatibleApps(new ExportedActivitiesRetriever(context), new SharingPickerStore(context));
    }

    /**
     * Makes the view model of a share of another owner.
     */
    public ViewModelProvider.Factory getExternalShareViewModelFactory() {
        return new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // modelClass is ignored here as well. Apart from the new list sorter, everything
                // given is a shared instance, so share changes, renames and confirmations meet the
                // other screens on the same buses.
                return (T) new ExternalShareViewModel(externalShareNetworkRequest, transferHelper,
                        externalShareContextEditor, new ResourceListSorter(), externalShareAlteredEventBus,
                        resourceNameDialogEventBus, confirmationDialogEventBus, connectedSharesRepository);
            }
        };
    }

    public ExternalShareAlteredEventBus getExternalShareAlteredEventBus() {
        return externalShareAlteredEventBus;
    }

    public ConnectedSharesRepository getConnectedSharesRepository() {
        return connectedSharesRepository;
    }

    public void inject(ExternalShareActivity externalShareActivity) {
        externalShareActivity.accountManager = onlineStorageAccountManager;
        // A new URL constructor on the share URL resource for each activity.
        externalShareActivity.shareUrlConstructor = new ShareUrlConstructor(context.getString(R.string.cloud_share_url));
        externalShareActivity.userInfoRepository = userInfoRepository;
    }

    public void inject(ExternalShareFragment externalShareFragment) {
        externalShareFragment.resourceNameDialogEventBus = resourceNameDialogEventBus;
        externalShareFragment.shareLabelsProvider = new ShareLabelsProvider(context, shareExpirityDecider);
    }

    public void inject(ExternalShareListViewHolder externalShareListViewHolder) {
        // The label provider and the holder share the one expiry decider.
        externalShareListViewHolder.shareLabelsProvider = new ShareLabelsProvider(context, shareExpirityDecider);
        externalShareListViewHolder.shareExpirityDecider = shareExpirityDecider;
    }

    public void inject(ResourceViewHolder resourceViewHolder) {
        resourceViewHolder.shareExpirityDecider = shareExpirityDecider;
    }

    public void inject(ResourceGridViewHolder resourceGridViewHolder) {
        // Set through the injector's static methods, one per field, instead of by direct field
        // writes.
        ResourceGridViewHolder_MembersInjector.injectShareExpirityDecider(resourceGridViewHolder, shareExpirityDecider);
        ResourceGridViewHolder_MembersInjector.injectTracker(resourceGridViewHolder, tracker);
    }

    // Push: the host app, the registration with the cloud service and the incoming messages.
    private ShareNotificationsManager shareNotificationsManager;

    /**
     * A new handler on each call, with a new network executor and OkHttpClient. It reaches host
     * services through the shared hostApi.
     */
    public CloudPushRequestHandler getCloudPushRequestHandler() {
        return new CloudPushRequestHandler(getHostApi(), new PushNetworkExecutor(
                context.getString(R.string.cloud_storage_url), onlineStorageAccountManager, new OkHttpClient()),
                new CloudPushUrnProvider());
    }

    /**
     * Built once under the instance lock. createChannel runs only at that build, so every caller
     * of this getter gets a manager whose channel was already created.
     */
    public synchronized ShareNotificationsManager getShareNotificationsManager() {
        if (shareNotificationsManager == null) {
            shareNotificationsManager = new ShareNotificationsManager(context, tracker);
            shareNotificationsManager.createChannel();
        }
        return shareNotificationsManager;
    }

    public PushMessageHandler getPushMessageHandler() {
        // A new handler on each call, but each one wraps the single notifications manager, which
        // is built here on first need.
        return new PushMessageHandler(new WritableSharePushDataHandler(onlineStorageAccountManager,
                getShareNotificationsManager()));
    }

    // Auto-backup: the folders and the upload queue, the manager that starts it, the uploads.
    private SyncDatabaseHelper syncDatabaseHelper;
    /**
     * Like the fields next to it, this stays null until its synchronized getter first builds it.
     */
    private TransferQueueHelper transferQueueHelper;
    private AutoUploadManager autoUploadManager;
    private DeveloperPreferences developerPreferences;
    private AutobackupConfig autobackupConfig;
    /**
     * Made eagerly and shared by the backup folder tools and the app update receiver.
     */
    private final CameraFolderDetector cameraFolderDetector = new CameraFolderDetector();

    public synchronized SyncDatabaseHelper getSyncDatabaseHelper() {
        if (syncDatabaseHelper == null) {
            syncDatabaseHelper = new SyncDatabaseHelper(context);
        }
        return syncDatabaseHelper;
    }

    public synchronized DeveloperPreferences getDeveloperPreferences() {
        if (developerPreferences == null) {
            developerPreferences = new DeveloperPreferences(context);
        }
        return developerPreferences;
    }

    public synchronized AutobackupConfig getAutobackupConfig() {
        if (autobackupConfig == null) {
            // Builds the developer preferences first if needed. The lock is reentrant, so the
            // nested synchronized call does not block.
            autobackupConfig = new AutobackupConfig(context, getDeveloperPreferences());
        }
        return autobackupConfig;
    }

    /**
     * Can be re-entered through its own service. The auto-upload check below calls
     * getAutoUploadManager, which calls this getter, so the check is deferred in a lambda and runs
     * only after the field is set.
     */
    public synchronized TransferQueueHelper getTransferQueueHelper() {
        if (transferQueueHelper == null) {
            // Stored before the service exists, so a later call from the service's auto-upload
            // check returns this helper instead of building another.
            transferQueueHelper = new TransferQueueHelper(context, getSyncDatabaseHelper());
            // One folder manager with its own folder cache, captured by the repository factory, so
            // every UploadRepository it makes shares that manager.
            BackupFolderManager backupFolderManager = new BackupFolderManager(context, onlineStorageAccountManager,
                    new BackupFolderCache(context));
            // The service field is set after construction because the service needs the helper
            // itself. The repository factory makes a new UploadRepository each time the service
            // calls it.
            transferQueueHelper.uploadService = new UploadService(onlineStorageAccountManager, transferQueueHelper,
                    getSyncDatabaseHelper(), () -> new UploadRepository(onlineStorageAccountManager,
                    externalShareAlteredEventBus, externalShareNetworkRequest, backupFolderManager),
                    () -> getAutoUploadManager().isAutoUploadAllowed());
        }
        return transferQueueHelper;
    }

    public UploadService getUploadService() {
        // Goes through the getter, so asking for the service first builds the queue helper and the
        // sync database too.
        return getTransferQueueHelper().uploadService;
    }

    public synchronized AutoUploadManager getAutoUploadManager() {
        if (autoUploadManager == null) {
            // Builds its config, queue helper and sync database first if needed. It gets a
            // BackupFolderCache of its own, as do the folder manager and the enabler.
            autoUploadManager = new AutoUploadManager(context, onlineStorageAccountManager, getAutobackupConfig(),
                    getTransferQueueHelper(), getSyncDatabaseHelper(), new BackupFolderCache(context));
        }
        return autoUploadManager;
    }

    public NotificationManager getNotificationManager() {
        return new NotificationManager(context);
    }

    public BackupFolderHelperTools getBackupFolderHelperTools() {
        // New tools on each call, built on the shared sync database and camera detector and a new
        // notification manager.
        return new BackupFolderHelperTools(context, getSyncDatabaseHelper(), cameraFolderDetector,
                getNotificationManager());
    }

    public AutoBackupAdvertising getAutoBackupAdvertising() {
        // New on each call, with its own advertising preferences and notification manager.
        return new AutoBackupAdvertising(context, new AutoBackupAdvertisingPreferences(context),
                onlineStorageAccountManager, getNotificationManager());
    }

    public AutoUploadEnabler getAutoUploadEnabler() {
        // Calling this builds the queue helper and the auto-upload manager if they do not exist
        // yet.
        return new AutoUploadEnabler(new SystemPermission(context), onlineStorageAccountManager,
                getTransferQueueHelper(), getAutoUploadManager(), new BackupFolderCache(context),
                getSyncDatabaseHelper(), getBackupFolderHelperTools());
    }

    public void inject(OnModuleAppUpdateReceiver receiver) {
        // Each provider builds its value when the injector asks for it: the "cloud_app_update"
        // preferences, the lazily built sync database and the shared camera detector.
        OnModuleAppUpdateReceiver_MembersInjector.create(
                () -> context.getSharedPreferences("cloud_app_update", Context.MODE_PRIVATE),
                this::getSyncDatabaseHelper, () -> cameraFolderDetector).injectMembers(receiver);
    }

    public void inject(MediaContentObserverJobService service) {
        // The method references defer each build until the injector calls them;
        // RxCommandExecutor::new gives a new executor each time.
        MediaContentObserverJobService_MembersInjector.create(this::getBackupFolderHelperTools,
                com.meltarix.portal.android.lib.commands.RxCommandExecutor::new, this::getAutoBackupAdvertising,
                () -> new SystemPermission(context)).injectMembers(service);
    }

    public void inject(NotificationIntentHandlingService service) {
        // Passes the lazy getters for the shared queue helper and auto-upload manager, and fresh
        // notification manager, folder tools, advertising and folder opener. The tracker and
        // account manager are the shared ones.
        NotificationIntentHandlingService_MembersInjector.create(this::getNotificationManager,
                this::getBackupFolderHelperTools, () -> tracker, this::getTransferQueueHelper, this::getAutoUploadManager,
                this::getAutoBackupAdvertising, () -> new FolderManagerOpener(context),
                () -> onlineStorageAccountManager).injectMembers(service);
    }

    public void inject(BackupDialog backupDialog) {
        // The dialog gets the shared manager and queue helper, and a UI state and icon setter of
        // its own.
        backupDialog.autoUploadManager = getAutoUploadManager();
        backupDialog.autoUploadUiState = new AutoUploadUiState(context, onlineStorageAccountManager,
                getTransferQueueHelper(), getAutoUploadManager());
        backupDialog.accountManager = onlineStorageAccountManager;
        backupDialog.transferQueueHelper = getTransferQueueHelper();
        backupDialog.iconSetter = new AutoUploadUiStateIconSetter();
    }

    // Developer tools: the actions behind the debug broadcast and the debug panel.
    public DeveloperActions getDeveloperActions() {
        // Made once per call; each provider below that refers to one of them returns this same
        // instance.
        PackageInformation packageInformation = new PackageInformation(context);
        ExperimentalFeaturesConfig experimentalFeaturesConfig = new ExperimentalFeaturesConfig(context);
        // get() builds the actions at once. The providers make their dependencies; for example,
        // each request gives a new DevelopmentConfig, while the developer preferences stay the
        // component's single instance.
        return DeveloperActions_Factory.create(() -> context, this::getDeveloperPreferences,
                () -> new DevelopmentConfig(context), () -> experimentalFeaturesConfig,
                FaqCommandProvider_Factory.create(() -> context, () -> onlineStorageAccountManager,
                        () -> packageInformation, () -> new FaqConfig(context), this::getDeveloperPreferences,
                        OkHttpClient::new),
                this::getPushMessageHandler, this::getAutoBackupAdvertising, this::getNotificationManager,
                () -> new TimelineSearchSpotlightStore(context), () -> new AttentionMessageStore(context),
                () -> new OnboardingStore(context), () -> new AutoBackupAdvertisingPreferences(context),
                this::getCocosPCLConfiguration, this::getApplyAppSettingsCommandProvider).get();
    }

    // The cloud's remote settings and in-app messages, downloaded at the host's start and by the developer tools.
    public ApplyAppSettingsCommandProvider getApplyAppSettingsCommandProvider() {
        // A new provider on each call. Its config providers make fresh instances, except the
        // developer preferences, which stay the shared one.
        return ApplyAppSettingsCommandProvider_Factory.create(() -> context, () -> onlineStorageAccountManager,
                () -> new PackageInformation(context), CrashTrackingConfig::new, this::getAutoBackupAdvertising,
                MonitoringConfig::new, () -> new RegistrationConfig(context),
                AutobackupConfig_Factory.create(() -> context, this::getDeveloperPreferences),
                () -> new UpsellingConfig(context), () -> new TrafficControlConfig(context),
                () -> new ExperimentalFeaturesConfig(context), AttentionMessagesManager::new,
                this::getDeveloperPreferences, OkHttpClient::new).get();
    }

    public CocosPCLConfiguration getCocosPCLConfiguration() {
        // Draft mode in the developer preferences selects "cloud_draft" instead of "cloud"; both
        // use the database "OnlineStoragePcl.db".
        return new CocosPCLConfiguration(context.getString(R.string.cloud_pcl_url),
                getDeveloperPreferences().getCocosDraft() ? "cloud_draft" : "cloud", "OnlineStoragePcl.db");
    }

    public void inject(AdbDebugBroadcastReceiver receiver) {
        // Passed as a reference, so new developer actions are built each time the receiver's
        // provider is asked.
        AdbDebugBroadcastReceiver_MembersInjector.create(this::getDeveloperActions).injectMembers(receiver);
    }

    public void inject(AppSettingsModule appSettingsModule) {
        // The settings module gets new developer actions on each request and the shared developer
        // preferences.
        AppSettingsModule_MembersInjector.create(() -> context, this::getDeveloperActions,
                this::getDeveloperPreferences).injectMembers(appSettingsModule);
    }
}
