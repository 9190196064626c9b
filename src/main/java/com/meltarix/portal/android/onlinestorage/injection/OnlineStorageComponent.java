package com.meltarix.portal.android.onlinestorage.injection;

import android.content.Context;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager;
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
import com.meltarix.portal.android.onlinestorage.search.ContainerEvents;
import com.meltarix.portal.android.onlinestorage.search.EventBusToRxJavaConverter;
import com.meltarix.portal.android.onlinestorage.search.TimelineAlteredEventBus;
import com.meltarix.portal.android.onlinestorage.shares.ShareExpirityDecider;
import com.meltarix.portal.android.onlinestorage.tracking.Tracker;
import com.meltarix.portal.android.onlinestorage.transfer.TransferHelper;
import com.meltarix.portal.android.onlinestorage.utils.SystemPermission;
import com.meltarix.portal.android.onlinestorage.utils.deviceinfo.DevicePerformanceIndicator;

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

    OnlineStorageComponent(Context context, Preferences preferences,
                           com.meltarix.portal.android.mail.tracking.Tracker hostTracker) {
        this.context = context;
        tracker = new Tracker(hostTracker);
        onlineStorageAccountManager = new OnlineStorageAccountManager(context, preferences, new OkHttpClient());
        resourceHelper = new ResourceHelper(context);
        contentObserverToRxJavaConverter = new ContentObserverToRxJavaConverter(context);
        containerEvents = new ContainerEvents(context, resourceNameDialogEventBus, new EventBusToRxJavaConverter(),
                new TimelineAlteredEventBus());
        resourceRepository = new ResourceRepository(onlineStorageAccountManager, context, resourceHelper);
        transferHelper = new TransferHelper(context, onlineStorageAccountManager);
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

    public Tracker getTracker() {
        return tracker;
    }

    public void inject(ConfirmationDialogFragment confirmationDialogFragment) {
        confirmationDialogFragment.confirmationDialogEventBus = confirmationDialogEventBus;
    }

    public void inject(ResourceViewHolder resourceViewHolder) {
        resourceViewHolder.shareExpirityDecider = shareExpirityDecider;
    }

    public void inject(ResourceGridViewHolder resourceGridViewHolder) {
        ResourceGridViewHolder_MembersInjector.injectShareExpirityDecider(resourceGridViewHolder, shareExpirityDecider);
        ResourceGridViewHolder_MembersInjector.injectTracker(resourceGridViewHolder, tracker);
    }
}
