/*
 * Drives a folder browser: a NavigationManager holds the path of opened folders, and the current
 * folder's content is loaded first from the local database and then requested from the API, with
 * the result published through folderContentStateMachine. initialize must run before any member
 * that reads navigationManager, because that property is lateinit. A coroutine collecting database
 * change events reloads the content from the database, and that collection is restarted on each
 * account change. Errors, titles, share requests and permission requests are posted to LiveData
 * for the UI, and onCleared cancels the coroutine scope and disposes the account subscription.
 */
package com.meltarix.portal.android.onlinestorage.explorer

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meltarix.portal.android.lib.architecture.SingleLiveData
import com.meltarix.portal.android.onlinestorage.explorer.navigation.NavigationManager
import com.meltarix.portal.android.onlinestorage.explorer.navigation.NavigationManagerFactory
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.SmartDriveCommunicator
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.NavigationSegment
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.fragment.ScrollPosition
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import com.meltarix.portal.android.onlinestorage.restfsrepository.ResourceRepository
import com.meltarix.portal.android.onlinestorage.search.ContainerEvents
import com.meltarix.portal.android.onlinestorage.transfer.TransferHelper
import com.meltarix.portal.android.onlinestorage.utils.SystemPermission
import com.meltarix.portal.android.onlinestorage.utils.deviceinfo.DevicePerformanceIndicator
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The default scope runs on the main dispatcher with a SupervisorJob, so one failing child
 * coroutine does not cancel the others, such as the database collector.
 */
class ExplorerViewModel(
        private val explorerRepository: ExplorerRepository,
        val devicePerformanceIndicator: DevicePerformanceIndicator,
        private val containerEvents: ContainerEvents,
        private val folderContentStateMachine: FolderContentStateMachine,
        private val resourceRepository: ResourceRepository,
        private val transferHelper: TransferHelper,
        private val systemPermission: SystemPermission,
        internal val viewModelScope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
) : ViewModel() {

    /**
     * Guards initialize, so a repeated call neither recreates the navigation state nor launches a
     * second database collector.
     */
    private var initialized: Boolean = false

    /**
     * The folder load in flight; each requestFolderContent cancels and replaces it, and only the
     * job that is still current clears it.
     */
    private var folderLoadingJob: Job? = null

    /**
     * The running collection of database change events, replaced whenever the account changes.
     */
    private var dbChangesJob: Job? = null

    private lateinit var navigationManager: NavigationManager
    private lateinit var disposable: Disposable

    /**
     * Stored in navigationManager so the scroll position travels with the navigation state, and
     * reading it before initialize throws.
     */
    var currentScrollPosition: ScrollPosition?
        get() = navigationManager.currentScrollPosition
        set(value) {
            navigationManager.currentScrollPosition = value
        }

    var isFileViewModeList = false

    val folderContentLiveData = folderContentStateMachine.folderContent
    private val _showLoading = MutableLiveData<Boolean>()
    val showLoadingLiveData: LiveData<Boolean> = _showLoading
    private val _error = SingleLiveData<Throwable>()
    val errorLiveData: LiveData<Throwable> = _error
    private val _title: SingleLiveData<String> = SingleLiveData()
    val titleLiveData: LiveData<String> = _title
    private val _startShareDetailsActivity: SingleLiveData<Resource> = SingleLiveData()
    val startShareDetailsActivityLiveData: LiveData<Resource> = _startShareDetailsActivity
    private val _startShareDialog: SingleLiveData<Resource> = SingleLiveData()
    val startShareDialogLiveData: LiveData<Resource> = _startShareDialog
    private val _requestWritePermission: SingleLiveData<Boolean> = SingleLiveData()
    val requestWritePermissionLiveData: LiveData<Boolean> = _requestWritePermission
    /**
     * Read again for every database event, so the filter below always checks against the folder
     * shown at that moment.
     */
    val currentResourceId: String
        get() = navigationManager.currentNavigationSegment.resource.resourceId
    val isRoot: Boolean
        get() = navigationManager.isRoot()
    val mainViewResourceId: Int
        get() = R.layout.cloud_fragment_resource_list

    /**
     * Suspends as long as the flow emits. With current id "42", an event "resource 42 updated"
     * passes, "resource 7 updated" is dropped and an event without "resource" passes.
     */
    internal suspend fun observeFolderListsDbChanges() {
        explorerRepository.observeResourceList()
            .onEach {
                Timber.d("Emitted value: $it")
            }
            .filter {
                // keep events not related to a resource, or related to the currently shown resource
                !it.contains("resource") || it.contains(currentResourceId)
            }
            .collect {
                Timber.d("Collected value: $it")
                loadFolderContentFromDb()
            }
        // Reached only when the flow completes normally, because cancelling the job ends collect
        // with a CancellationException.
        Timber.d("finished collection")
    }

    private fun observerAccountChanges() {
        // Each account change replaces the running collection of DB changes in viewModelScope.
        disposable = containerEvents.accountChangesObservable().subscribe({
            // Cancelling before launching keeps two collectors from running at once.
            dbChangesJob?.cancel()
            dbChangesJob = viewModelScope.launch {
                observeFolderListsDbChanges()
            }
        }, {
            Timber.e(it, "Error while observing account changes")
        })
    }

    fun initialize(args: Bundle?) {
        if (!initialized) {
            initialized = true

            // Restores the segments saved by storeNavigation when args holds them, otherwise
            // starts at a root segment, and this must happen before the collector reads
            // currentResourceId.
            navigationManager = NavigationManagerFactory.restoreOrCreate(args, NavigationManagerFactory.createRootSegment())

            dbChangesJob = viewModelScope.launch {
                _showLoading.value = false
                observeFolderListsDbChanges()
            }
            observerAccountChanges()
        }
    }

    /**
     * Returns the Job so the caller can wait for or cancel the click handling. A container is
     * pushed as a new segment and then loaded, and any other resource goes to the download path.
     */
    fun clickOnResource(resource: Resource): Job {
        return viewModelScope.launch {
            when {
                resource.isContainer -> {
                    navigationManager.goDown(NavigationSegment(resource))
                    requestFolderContent()
                }
                else -> onActionDownload(setOf(resource))
            }
        }
    }

    fun requestFolderContent() {
        // The title is set right away, before the content arrives.
        _title.value = navigationManager.currentNavigationSegment.resource.name
        // Cancelling the earlier load stops a stale folder from overwriting content after fast
        // navigation.
        folderLoadingJob?.cancel()
        folderLoadingJob = viewModelScope.launch() {
            try {
                _showLoading.value = true
                try {
                    // Shows the cached database content at once. The API request below does not
                    // hand its result to the state machine here.
                    loadFolderContentFromDb()

                    updateFolderContentFromApi()
                } catch (exception: SmartDriveException) {
                    Timber.e(exception)
                    _error.value = exception
                    // Applies the current content again with the flag set to true, so the UI keeps
                    // what it had.
                    setupStateWhenErrorLoadingContentFromApi()
                }
            } finally {
                // Runs on success, error and cancellation alike. Only the latest load resets the state.
                if (folderLoadingJob == coroutineContext[Job]) {
                    // If load A is cancelled by load B, A's finally sees folderLoadingJob equal to
                    // B and skips this, and B's finally hides the loading indicator later.
                    _showLoading.value = false
                    folderLoadingJob = null
                }
            }
        }
    }

    private suspend fun setupStateWhenErrorLoadingContentFromApi() {
        folderContentStateMachine.setupContentState(
                folderContentStateMachine.getCurrentFolderContent(), true
        )
    }

    private suspend fun updateFolderContentFromApi() {
        explorerRepository.requestFolderContent(currentResourceId)
    }


    private suspend fun loadFolderContentFromDb() {
        folderContentStateMachine.setupContentState(explorerRepository.getFolderContentFromDB(currentResourceId))
    }

    /**
     * Returns false when the manager cannot go up, leaving the back press to the caller.
     */
    fun backPressed(): Boolean {
        var canBeHandled = false
        if (navigationManager.goUp()) {
            requestFolderContent()
            canBeHandled = true
        }
        return canBeHandled
    }

    fun goBackToRoot() {
        val aliases = SmartDriveCommunicator.getAliases()
        // When the current folder is already the root alias, nothing is reloaded.
        if (currentResourceId != aliases.root) {
            navigationManager.backToRoot()
            requestFolderContent()
        }
    }

    /**
     * Saves the segments into args, and initialize reads them back.
     */
    fun storeNavigation(args: Bundle) {
        NavigationManagerFactory.storeNavigationSegments(args, navigationManager.navigationSegments)
    }

    fun onActionMoveToTrash(selectedResources: Set<Resource>) {
        viewModelScope.launch {
            // The indicator stays on until the trash call returns or fails, and exceptions other
            // than SmartDriveException are not caught here.
            _showLoading.value = true
            try {
                moveResourcesToTrash(selectedResources)
            } catch (exception: SmartDriveException) {
                Timber.w(exception, "Error in moving resource to the trash")
                _error.value = exception
            } finally {
                _showLoading.value = false
            }
        }
    }

    private suspend fun moveResourcesToTrash(selectedResources: Set<Resource>) {
        resourceRepository.moveToTrashWithIoContext(selectedResources)
    }

    private fun downloadFiles(selectedItems: Set<Resource>) {
        transferHelper.startDownload(selectedItems)
    }

    fun openShareDetails(resource: Resource) {
        _startShareDetailsActivity.value = resource
    }

    fun startShareDialog(resource: Resource) {
        _startShareDialog.value = resource
    }

    fun onActionCopy(selectedResources: Set<Resource>): Boolean {
        TODO("onActionCopy not implemented")
    }

    fun onActionMove(selectedResources: Set<Resource>): Boolean {
        TODO("onActionMove not implemented")
    }

    fun onActionRename(selectedResource: Resource?): Boolean {
        TODO("onActionMove not implemented")
    }

    fun onActionDownload(selectedResources: Set<Resource>): Boolean {
        // Returns true when the download was started, and false after posting a permission
        // request.
        return if (systemPermission.isWritePermissionGranted) {
            downloadFiles(selectedResources)
            true
        } else {
            _requestWritePermission.value = true
            false
        }
    }

    override fun onCleared() {
        // Cancelling the scope stops the database collector and any folder load still running.
        viewModelScope.cancel()
        disposable.dispose()
    }
}
