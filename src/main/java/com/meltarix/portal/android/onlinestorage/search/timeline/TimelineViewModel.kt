/*
 * Backs the timeline screen in one of two modes chosen at initialize. The regular timeline is
 * shown from TimelineRepository's cache and then synced; search results are fetched anew for the
 * current params. Loads run in viewModelScope with repository work on Dispatchers.IO, and each
 * ends in show(), which sets the item count, loading state and list together. Subscriptions to
 * ContainerEvents, and in search mode to the filter's bus, reload the list. User actions reach the
 * screen as one-shot SingleLiveData events.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltarix.android.pcl.local.LocalPCLManager
import com.meltarix.android.pcl.model.PCLMessage
import com.meltarix.portal.android.lib.architecture.SingleLiveData
import com.meltarix.portal.android.lib.util.Optional
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccount
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.fragment.ResourceNameDialogResult
import com.meltarix.portal.android.onlinestorage.fragment.ResourceNameError
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline.TimelineSearchParams
import com.meltarix.portal.android.onlinestorage.restfsrepository.ResourceRepository
import com.meltarix.portal.android.onlinestorage.search.ContainerEvents
import com.meltarix.portal.android.onlinestorage.search.LoadingState
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.ResourceLight
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.TimelineItem
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.scrollbar.LegendState
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.toResource
import com.meltarix.portal.android.onlinestorage.search.timeline.searchspotlight.TimelineSearchSpotlight
import com.meltarix.portal.android.onlinestorage.transfer.TransferHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.DateFormat

/**
 * The photo timeline of the selected account, or a timeline search's results (searched again on
 * each change of the search's filter; both loaded again on the events of ContainerEvents): the grid's rows,
 * the loading state, and the screens and dialogs the actions on selected photos open.
 */
internal class TimelineViewModel(
    private val context: Context,
    private val accountManager: OnlineStorageAccountManager,
    private val timelineRepository: TimelineRepository,
    private val resourceRepository: ResourceRepository,
    private val transferHelper: TransferHelper,
    private val containerEvents: ContainerEvents,
    private val timelineSearchEventBus: TimelineSearchEventBus
) : ViewModel() {

    /**
     * Set by initialize; a load before that throws because the lateinit is unset.
     */
    private lateinit var timelineType: TimelineType
    private var searchParams: TimelineSearchParams? = null
    /**
     * The running search, kept so that a newer search can cancel it.
     */
    private var searchJob: Job? = null
    /**
     * Holds all event subscriptions; they are made once and dropped in onCleared.
     */
    private val disposables = CompositeDisposable()

    val loadingState = MutableLiveData<LoadingState>()
    val error = SingleLiveData<Throwable>()
    val mediaItemCount = MutableLiveData<Int>()
    /**
     * The grid's rows: Section headers, Resource cells and one Footer, as TimelineRepository
     * builds them.
     */
    val pagedResources = MutableLiveData<List<TimelineItem>>()
    val renameError = SingleLiveData<ResourceNameError>()
    val renameDialog = SingleLiveData<Resource>()
    val copyActivity = SingleLiveData<Collection<Resource>>()
    val moveActivity = SingleLiveData<Collection<Resource>>()
    val resourceBrowserWithScrollingActivity = SingleLiveData<ResourceLight>()
    val resourceBrowserActivity = SingleLiveData<Resource>()
    val viewFile = SingleLiveData<Pair<List<ResourceLight>, Int>>()
    val startShareDialog = SingleLiveData<Resource>()
    val startSearch = SingleLiveData<Boolean>()
    val accountChanged = SingleLiveData<Boolean>()
    val pclMessage = MutableLiveData<Optional<PCLMessage>>()
    val legend = MutableLiveData<LegendState>()
    val clearSelection = SingleLiveData<Void>()
    val searchSpotlightShow = SingleLiveData<Void>()

    /**
     * The device locale's long date format, for the scrollbar legend.
     */
    private val legendDateFormat = DateFormat.getDateInstance(DateFormat.LONG)

    fun initialize(isFirstCreation: Boolean, timelineType: TimelineType, searchParams: TimelineSearchParams?) {
        this.timelineType = timelineType
        this.searchParams = searchParams
        // Subscriptions are made only on the first call; later calls, as after a configuration
        // change, only update the type and params.
        if (disposables.size() == 0) {
            // postValue, since the observable may emit off the main thread.
            disposables.add(containerEvents.accountChangesObservable().subscribe { accountChanged.postValue(true) })
            disposables.add(containerEvents.resourceRenameObservable(RENAME_TAG).subscribe { onRenameResult(it) })
            disposables.add(containerEvents.timelineAlteredObservable().subscribe { reloadPhotoTimeline() })
            disposables.add(containerEvents.folderChangesObservable().subscribe { reloadPhotoTimeline() })
            // The first state is the network's at the start; a network that comes (back) later reloads.
            disposables.add(containerEvents.internetConnectivityObservable().skip(1).filter { it.available() }
                .observeOn(AndroidSchedulers.mainThread()).subscribe { reloadPhotoTimeline() })
            // Only a search screen follows filter changes; each posted set of params replaces the
            // current one and runs a new search.
            if (timelineType == TimelineType.TIMELINE_SEARCH) {
                disposables.add(timelineSearchEventBus.events.subscribe {
                    this.searchParams = it
                    reloadPhotoTimeline()
                })
            }
        }
        // The first call loads with the cache first. When rows are already held, as after
        // rotation, they are kept without reloading.
        if (pagedResources.value == null) {
            loadTimeline(showCacheFirst = true)
        }
    }

    /**
     * Reloads skip the cached preview and replace the list only when the sync brought changes.
     */
    fun reloadPhotoTimeline() = loadTimeline(showCacheFirst = false)

    /**
     * A newly selected account shows its own cache before its sync.
     */
    fun onAccountChanged() = loadTimeline(showCacheFirst = true)

    /**
     * The cached timeline is shown at once, then the service's where it changed.
     */
    private fun loadTimeline(showCacheFirst: Boolean) {
        val account = accountManager.selectedAccount
        if (account == null) {
            // Without a selected account the grid is empty and the state is EMPTY.
            show(emptyList(), false)
            return
        }
        loadingState.value = LoadingState.LOADING()
        // Search results are not cached, so the search path has no preview.
        if (timelineType == TimelineType.TIMELINE_SEARCH) {
            search(account, searchParams ?: TimelineSearchParams())
            return
        }
        viewModelScope.launch {
            try {
                if (showCacheFirst) {
                    val cached = withContext(Dispatchers.IO) { timelineRepository.getCachedTimeline(account.accountId) }
                    if (cached.isNotEmpty()) {
                        pagedResources.value = cached
                        // Marks that a preview is on screen while the sync still runs.
                        loadingState.value = LoadingState.LOADING(isPreviewJustLoaded = true)
                    }
                }
                val synced = withContext(Dispatchers.IO) {
                    // Null means nothing new: sync returned false on a plain reload. With
                    // showCacheFirst the cache is read again either way. Example: a reload whose
                    // stored sync point is unchanged gets null and shows the current rows again.
                    if (timelineRepository.sync(account) || showCacheFirst) timelineRepository.getCachedTimeline(account.accountId) else null
                }
                show(synced ?: pagedResources.value.orEmpty(), false)
            } catch (exception: Exception) {
                error.value = exception
                loadingState.value = LoadingState.Error(exception)
            }
        }
    }

    private fun search(account: OnlineStorageAccount, params: TimelineSearchParams) {
        // Cancelling the previous search keeps a slower, earlier search from overwriting newer
        // results.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            try {
                show(withContext(Dispatchers.IO) { timelineRepository.search(account, params) }, false)
            } catch (cancellation: CancellationException) {
                // Cancellation is passed on, so a replaced search ends quietly instead of showing
                // as an error.
                throw cancellation
            } catch (exception: Exception) {
                error.value = exception
                loadingState.value = LoadingState.Error(exception)
            }
        }
    }

    private fun show(items: List<TimelineItem>, isInitialLoadAfterPreview: Boolean) {
        // Counts only photo and video cells, not day headers or the footer.
        mediaItemCount.value = items.count { it is TimelineItem.Resource }
        loadingState.value = if (items.isEmpty()) LoadingState.EMPTY else LoadingState.DONE(isInitialLoadAfterPreview)
        pagedResources.value = items
    }

    fun onListScrolled(firstVisibleIndex: Int, dy: Int) {
        val items = pagedResources.value ?: return
        // The date of the first visible row; the footer, or an index out of range, leaves the
        // legend as it is.
        val date = items.getOrNull(firstVisibleIndex)?.let {
            when (it) {
                is TimelineItem.Section -> it.date
                is TimelineItem.Resource -> it.resource.creationMillis
                is TimelineItem.Footer -> null
            }
        } ?: return
        legend.value = LegendState(legendDateFormat.format(date))
    }

    fun openFile(resource: ResourceLight) {
        val media = pagedResources.value.orEmpty().mapNotNull { (it as? TimelineItem.Resource)?.resource }
        // The viewer gets every media item in the current list and the tapped item's position,
        // which is -1 if it is no longer in the list.
        viewFile.value = Pair(media, media.indexOf(resource))
    }

    /**
     * The service searches by the places of the photos, so the search opens with its suggestions.
     */
    fun startSearch() {
        startSearch.value = true
    }

    fun openCopyActivity(resources: Set<ResourceLight>) {
        copyActivity.value = resources.map { it.toResource() }
    }

    fun openMoveActivity(resources: Set<ResourceLight>) {
        moveActivity.value = resources.map { it.toResource() }
    }

    fun moveToTrash(resources: Set<ResourceLight>) {
        viewModelScope.launch {
            try {
                // Items are moved one by one. The first failure stops the rest and is reported on
                // error, which keeps the selection and skips the reload.
                resources.forEach { resourceRepository.moveToTrashOrDelete(it) }
                clearSelection.call()
                reloadPhotoTimeline()
            } catch (exception: Exception) {
                error.value = exception
            }
        }
    }

    fun downloadFilesWithDownloadManager(resources: Set<ResourceLight>) {
        // Hands the selection to TransferHelper as a set of full resources.
        transferHelper.startDownload(resources.map { it.toResource() }.toSet())
    }

    fun openRenameDialog(resource: ResourceLight) {
        renameDialog.value = resource.toResource()
    }

    private fun onRenameResult(result: ResourceNameDialogResult) {
        when (result) {
            is ResourceNameDialogResult.SuccessRenaming -> viewModelScope.launch {
                try {
                    withContext(Dispatchers.IO) { resourceRepository.rename(result.getResourceToRename(), result.getNewName()) }
                    clearSelection.call()
                    reloadPhotoTimeline()
                } catch (exception: Exception) {
                    error.value = exception
                }
            }
            is ResourceNameDialogResult.Error -> renameError.value = result.error
            else -> Unit
        }
    }

    fun openResourceBrowserActivity(resource: ResourceLight) {
        resourceBrowserWithScrollingActivity.value = resource
    }

    fun startShareDialog(resource: ResourceLight) {
        startShareDialog.value = resource.toResource()
    }

    /**
     * The first of the cloud's in-app messages, or none.
     */
    fun displayPcl() {
        viewModelScope.launch {
            val message = withContext(Dispatchers.IO) {
                // use closes the manager once the first message has been read.
                LocalPCLManager(context, PCL_DATABASE).use { it.getLocalPclMessages().firstOrNull() }
            }
            // An empty Optional tells the screen to show no message.
            pclMessage.value = Optional.ofNullable(message)
        }
    }

    /**
     * The search is pointed out once, on the first visit of a timeline with photos.
     */
    fun maybeShowTimelineSearchSpotlight() {
        // Nothing is shown before media items have been counted, and takeSpotlight is then not
        // even called.
        if ((mediaItemCount.value ?: 0) > 0 && TimelineSearchSpotlight(context).takeSpotlight()) {
            searchSpotlightShow.call()
        }
    }

    override fun onCleared() {
        // Ends the event subscriptions, so they no longer reach this cleared view model.
        disposables.clear()
    }

    companion object {
        const val PCL_DATABASE = "OnlineStoragePcl.db"
        private const val RENAME_TAG = "timeline"
    }
}
