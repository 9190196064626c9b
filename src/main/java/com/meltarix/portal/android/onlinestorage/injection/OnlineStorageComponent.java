package com.meltarix.portal.android.onlinestorage.injection;

import android.content.Context;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager;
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

/**
 * The cloud storage's object graph, wired by hand: one instance of each shared object, the view
 * model factories, and the injection of the classes the system creates.
 */
public class OnlineStorageComponent {

    private final Context context;
    private final OnlineStorageAccountManager onlineStorageAccountManager;
    private final ResourceHelper resourceHelper;
    private final ContentObserverToRxJavaConverter contentObserverToRxJavaConverter;
    private final ResourceNameDialogEventBus resourceNameDialogEventBus = new ResourceNameDialogEventBus();
    private final ConfirmationDialogEventBus confirmationDialogEventBus = new ConfirmationDialogEventBus();
    private final ContainerEvents containerEvents;
    private final ShareExpirityDecider shareExpirityDecider = new ShareExpirityDecider();
    private final ResourceRepository resourceRepository;
    private final TransferHelper transferHelper;
    private final Tracker tracker;
    private final UserInfoRepository userInfoRepository;
    private final SharesRepository sharesRepository;
    private final LoginHelper loginHelper;
    private final ExternalShareAlteredEventBus externalShareAlteredEventBus = new ExternalShareAlteredEventBus();
    private final ExternalShareNetworkRequest externalShareNetworkRequest;
    private final ExternalShareContextEditor externalShareContextEditor = new ExternalShareContextEditor();
    private final ConnectedSharesRepository connectedSharesRepository;
    private final TimelineRepository timelineRepository;
    private final TimelineSearchEventBus timelineSearchEventBus = new TimelineSearchEventBus();
    private final TimelineAlteredEventBus timelineAlteredEventBus = new TimelineAlteredEventBus();
    private final PclDisplayer pclDisplayer = new PclDisplayer(new PCLProvider());
    private final AutoUploadUiState autoUploadUiState = new AutoUploadUiState();
    private final HostApi hostApi = new HostApi() {
        @Override
        public boolean isAllInOne() {
            return true;
        }

        @Override
        public LockScreen getLockScreen() {
            return () -> false;
        }
    };

    OnlineStorageComponent(Context context, Preferences preferences,
                           com.meltarix.portal.android.mail.tracking.Tracker hostTracker) {
        this.context = context;
        tracker = new Tracker(hostTracker);
        onlineStorageAccountManager = new OnlineStorageAccountManager(context, preferences, new OkHttpClient());
        resourceHelper = new ResourceHelper(context);
        contentObserverToRxJavaConverter = new ContentObserverToRxJavaConverter(context);
        containerEvents = new ContainerEvents(context, resourceNameDialogEventBus, new EventBusToRxJavaConverter(),
                timelineAlteredEventBus);
        resourceRepository = new ResourceRepository(onlineStorageAccountManager, context, resourceHelper);
        externalShareNetworkRequest = new ExternalShareNetworkRequest(context.getString(R.string.cloud_storage_url),
                new OkHttpClient());
        connectedSharesRepository = new ConnectedSharesRepository(onlineStorageAccountManager);
        transferHelper = new TransferHelper(context, onlineStorageAccountManager, externalShareNetworkRequest,
                externalShareAlteredEventBus);
        loginHelper = new LoginHelper(preferences);
        sharesRepository = new SharesRepository(resourceHelper, onlineStorageAccountManager, context,
                new RepositoryHelper(context));
        userInfoRepository = new UserInfoRepository(new UserInfoDbAccessor(context), onlineStorageAccountManager);
        timelineRepository = new TimelineRepository(context);
    }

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
     * A new factory for each explorer, so each gets its own folder state.
     */
    public ExplorerViewModelProvider getExplorerViewModelProvider() {
        return new ExplorerViewModelProvider(
                new ExplorerRepository(onlineStorageAccountManager, resourceHelper, contentObserverToRxJavaConverter),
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
        return new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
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
        return new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new TimelineSearchSuggestionsViewModel(onlineStorageAccountManager, new SuggestionsExtension(),
                        new SuggestionsHistoryProvider(context), new TimelineSearchSpotlight(context),
                        new SuggestionsListCleaner());
            }
        };
    }

    public void inject(MediaDetailFragment mediaDetailFragment) {
        CloudSnackbar cloudSnackbar = new CloudSnackbar();
        mediaDetailFragment.context = context;
        mediaDetailFragment.tracker = tracker;
        mediaDetailFragment.exceptionHelper = new ExceptionHelper(cloudSnackbar);
        mediaDetailFragment.mediaDetailViewModelFactory = new MediaDetailViewModelFactory(resourceRepository,
                onlineStorageAccountManager, resourceNameDialogEventBus);
        mediaDetailFragment.shareExpirityDecider = shareExpirityDecider;
        mediaDetailFragment.shareLabelsProvider = new ShareLabelsProvider(context, shareExpirityDecider);
        mediaDetailFragment.networkUtils = new NetworkUtils(context);
        mediaDetailFragment.cloudSnackbar = cloudSnackbar;
    }

    public void inject(GeneralPreferenceFragment generalPreferenceFragment) {
        generalPreferenceFragment.onlineStorageAccountManager = onlineStorageAccountManager;
        generalPreferenceFragment.resourceHelper = resourceHelper;
        generalPreferenceFragment.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        generalPreferenceFragment.hostApi = hostApi;
        generalPreferenceFragment.tracker = tracker;
        generalPreferenceFragment.confirmationDialogEventBus = confirmationDialogEventBus;
    }

    public void inject(TimelineSearchFilterFragment timelineSearchFilterFragment) {
        timelineSearchFilterFragment.tracker = tracker;
        timelineSearchFilterFragment.timelineSearchResultsViewModelFactory =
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
        CloudSnackbar cloudSnackbar = new CloudSnackbar();
        timelineFragment.onlineStorageAccountManager = onlineStorageAccountManager;
        timelineFragment.tracker = tracker;
        timelineFragment.timelineViewModelFactoryWrapper = new TimelineViewModelFactoryWrapper(this);
        timelineFragment.fileHandler = new FileHandler();
        timelineFragment.systemPermission = new SystemPermission(context);
        timelineFragment.onlineStoragePclActionExecutor = new OnlineStoragePclActionExecutor(context);
        timelineFragment.pclDisplayer = pclDisplayer;
        timelineFragment.exceptionHelper = new ExceptionHelper(cloudSnackbar);
        timelineFragment.devicePerformanceIndicator = new DevicePerformanceIndicator(context);
        timelineFragment.timelineMonitoring = new TimelineMonitoring();
        timelineFragment.autoUploadUiState = autoUploadUiState;
        timelineFragment.hostApi = hostApi;
        timelineFragment.cloudSnackbar = cloudSnackbar;
    }

    public void inject(ConfirmationDialogFragment confirmationDialogFragment) {
        confirmationDialogFragment.confirmationDialogEventBus = confirmationDialogEventBus;
    }

    public void inject(InternalShareListViewHolder internalShareListViewHolder) {
        internalShareListViewHolder.shareLabelsProvider = new ShareLabelsProvider(context, shareExpirityDecider);
    }

    public void inject(TargetOperationActivity targetOperationActivity) {
        TargetOperationActivity_MembersInjector.create(() -> onlineStorageAccountManager, () -> loginHelper, () -> tracker)
                .injectMembers(targetOperationActivity);
    }

    public void inject(SortOrderDialog sortOrderDialog) {
        sortOrderDialog.accountManager = onlineStorageAccountManager;
        sortOrderDialog.tracker = tracker;
    }

    public CompatibleApps getCompatibleApps() {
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
        externalShareActivity.shareUrlConstructor = new ShareUrlConstructor(context.getString(R.string.cloud_share_url));
        externalShareActivity.userInfoRepository = userInfoRepository;
    }

    public void inject(ExternalShareFragment externalShareFragment) {
        externalShareFragment.resourceNameDialogEventBus = resourceNameDialogEventBus;
        externalShareFragment.shareLabelsProvider = new ShareLabelsProvider(context, shareExpirityDecider);
    }

    public void inject(ExternalShareListViewHolder externalShareListViewHolder) {
        externalShareListViewHolder.shareLabelsProvider = new ShareLabelsProvider(context, shareExpirityDecider);
        externalShareListViewHolder.shareExpirityDecider = shareExpirityDecider;
    }

    public void inject(ResourceViewHolder resourceViewHolder) {
        resourceViewHolder.shareExpirityDecider = shareExpirityDecider;
    }

    public void inject(ResourceGridViewHolder resourceGridViewHolder) {
        ResourceGridViewHolder_MembersInjector.injectShareExpirityDecider(resourceGridViewHolder, shareExpirityDecider);
        ResourceGridViewHolder_MembersInjector.injectTracker(resourceGridViewHolder, tracker);
    }
}
