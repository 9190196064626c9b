/*
 * Loads the contents of an external link share page by page and publishes screen state through
 * LiveData. After initialize has run, requestFolderContent calls getShareDetails, which fetches
 * the current folder on the io scheduler and maps it to sorted resources and share info. On the
 * first successful response it also creates the navigation manager, then delivers the result on
 * the main thread; failures are mapped to ShareContentState error values. Dialog event buses drive
 * rename, folder creation and trash confirmation, and each successful change calls refresh to
 * reload the current folder. initialize must be called first, because accountId and shareContext
 * are lateinit and every request reads them.
 */
package com.meltarix.portal.android.onlinestorage.shares.link

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meltarix.portal.android.lib.architecture.SingleLiveData
import com.meltarix.portal.android.onlinestorage.crashtracking.CrashInfo
import com.meltarix.portal.android.onlinestorage.explorer.navigation.NavigationManager
import com.meltarix.portal.android.onlinestorage.explorer.navigation.NavigationManagerFactory
import com.meltarix.portal.android.onlinestorage.fragment.ConfirmationDialogEventBus
import com.meltarix.portal.android.onlinestorage.fragment.ConfirmationDialogFragment
import com.meltarix.portal.android.onlinestorage.fragment.ResourceNameDialogEventBus
import com.meltarix.portal.android.onlinestorage.fragment.ResourceNameDialogResult
import com.meltarix.portal.android.onlinestorage.fragment.ResourceNameError
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.SmartDriveCommunicator
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.NavigationSegment
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.SortOrder
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.converter.ToResourceConverter
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResponseInfo
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.fragment.ScrollPosition
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.ErrorType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import com.meltarix.portal.android.onlinestorage.shares.ConnectedSharesRepository
import com.meltarix.portal.android.onlinestorage.shares.link.network.ExternalShareNetworkRequest
import com.meltarix.portal.android.onlinestorage.transfer.Source
import com.meltarix.portal.android.onlinestorage.transfer.TransferHelper
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * ViewModel exposing LiveData for the external share screen and utility methods to communicate with [ExternalShareNetworkRequest].
 */
internal class ExternalShareViewModel(
    private val externalShareNetworkRequest: ExternalShareNetworkRequest,
    private val transferHelper: TransferHelper,
    private val externalShareContextEditor: ExternalShareContextEditor,
    private val listSorter: ResourceListSorter,
    private val externalShareAlteredEventBus: ExternalShareAlteredEventBus,
    private val resourceNameDialogEventBus: ResourceNameDialogEventBus,
    private val confirmationDialogEventBus: ConfirmationDialogEventBus,
    private val connectedSharesRepository: ConnectedSharesRepository,
) : ViewModel() {
    /**
     * Set only inside initialize; any method that reads it before then throws because the property
     * is lateinit.
     */
    private lateinit var accountId: AccountId
    /**
     * Holds owner id, share hash and the optional pin, and is replaced by a copy on each
     * getShareDetails call so later rename, create and trash requests send the latest pin.
     */
    private lateinit var shareContext: ExternalShareContextWithPin

    /**
     * Volatile because initializeNavigationManagerIfNeeded writes it on an io thread while UI
     * methods read it on the main thread.
     */
    @Volatile
    private var navigationManager: NavigationManager? = null
    /**
     * Acts as a run-once guard: once set, connectExternalShareToAccountIfNeeded never starts
     * another connect for this ViewModel.
     */
    private var connectShareToAccountDisposable: Disposable? = null
    /**
     * Shared by updateShareHasExpired and updateShareHasPin, so only the first of the two that
     * fires ever updates the repository.
     */
    private var updateConnectedShareOnErrorDisposable: Disposable? = null
    /**
     * Holds the long-lived bus subscriptions and the getShareDetails requests, which are disposed
     * in onCleared; the rename, create, trash and not-found calls are not added to it.
     */
    private var disposables = CompositeDisposable()

    /**
     * Receives the throwable for connection and unknown getShareDetails failures, and for rename,
     * create-folder and trash failures.
     */
    private val error = SingleLiveData<Throwable>()
    fun getErrorLiveData(): LiveData<Throwable> {
        return error
    }

    /**
     * Moves through LOADING, LOADED with the resource list, REQUIRE_PIN, WRONG_PIN and the ERROR
     * variants set in getShareDetails and handleNotFoundShare.
     */
    private val shareContentState = MutableLiveData<ShareContentState>()
    fun getShareContentStateLiveData(): LiveData<ShareContentState> {
        return shareContentState
    }

    private val title = MutableLiveData<String>()
    fun getTitleLiveData(): LiveData<String> {
        return title
    }

    private val shareInfo = MutableLiveData<ShareInfo>()
    fun getShareInfoLiveData(): LiveData<ShareInfo> {
        return shareInfo
    }

    /**
     * Taken from the root response's write permission and reset to false on any getShareDetails
     * failure.
     */
    private val writableActionsVisibility = MutableLiveData<Boolean>()
    fun getWritableActionsVisibilityLiveData(): LiveData<Boolean> {
        return writableActionsVisibility
    }

    private val connectShareError = SingleLiveData<ConnectingShareErrorType>()
    fun getConnectShareErrorLiveData(): LiveData<ConnectingShareErrorType> {
        return connectShareError
    }

    private val resourceNameError = SingleLiveData<ResourceNameError>()
    fun getResourceNameErrorLiveData(): LiveData<ResourceNameError> {
        return resourceNameError
    }

    private val moveToTrashConfirmationDialog = SingleLiveData<ConfirmationDialogFragment.ConfirmationDialogEvent>()
    fun getMoveToTrashConfirmationDialogLiveData(): LiveData<ConfirmationDialogFragment.ConfirmationDialogEvent> {
        return moveToTrashConfirmationDialog
    }

    /**
     * Set only from the allowGotoAllShares argument of initialize.
     */
    private val gotoAllSharesVisibility = MutableLiveData<Boolean>()
    fun getGotoAllSharesVisibilityLiveData(): LiveData<Boolean> {
        return gotoAllSharesVisibility
    }

    /**
     * Restored from saved state; a change through changeSortOrder triggers a refetch because
     * sorting happens while mapping the response.
     */
    private var sortOrder = SortOrder.MODIFICATION_DATE_DESC

    var isFileViewModeList: Boolean = false
    /**
     * Makes initialize a no-op after its first call, so the share context and bus subscriptions
     * are set up once per ViewModel.
     */
    private var initialized = false
    /**
     * Becomes true the first time the header is expanded and then stays true; parseShareInfo uses
     * it to keep the user's collapse choice across reloads.
     */
    private var shareHeaderHasBeenShown: Boolean = false

    val currentSortOrder: SortOrder
        get() = sortOrder

    /**
     * Dereferences navigationManager with !!, so it throws until a manager exists, which happens
     * after a restore or after the first successful load.
     */
    var currentScrollPosition: ScrollPosition?
        get() = navigationManager!!.currentScrollPosition
        set(scrollPosition) {
            // Writes straight into the navigation manager so the stored position travels with the
            // current segment.
            navigationManager!!.currentScrollPosition = scrollPosition
        }

    /**
     * Restores the saved state or sets up a new share context, then requests the folder content
     */
    fun initialize(
        savedInstanceState: Bundle?,
        ownerId: String,
        shareHash: String,
        accountId: AccountId,
        allowGotoAllShares: Boolean = true,
    ) {
        // Guards the whole setup so a recreated fragment calling initialize again does not
        // re-request or double-subscribe.
        if (!initialized) {
            initialized = true
            this.accountId = accountId

            if (savedInstanceState != null) {
                // Segments are restored only when the bundle holds them; otherwise the manager
                // stays null until the first successful response creates it.
                if (NavigationManagerFactory.isRestorableFromBundle(savedInstanceState)) {
                    navigationManager = NavigationManagerFactory.restoreOrCreate(
                        savedInstanceState,
                        NavigationManagerFactory.createRootSegment(),
                    )
                }
                // Relies on onSaveInstanceState having written these keys; a bundle without them
                // throws here.
                shareContext = savedInstanceState.getParcelable(STATE_SHARE_CONTEXT)!!
                sortOrder = SortOrder.fromString(savedInstanceState.getString(STATE_SORT_ORDER))!!
                writableActionsVisibility.value = savedInstanceState.getBoolean(STATE_WRITABLE_ACTIONS_VISIBILITY)
                title.value = savedInstanceState.getString(STATE_TITLE)
                shareHeaderHasBeenShown = savedInstanceState.getBoolean(STATE_SHARE_HEADER_SHOWN)
            } else {
                // A fresh share starts without a pin, which is supplied later through
                // getShareDetails once the server asks for one.
                shareContext = ExternalShareContextWithPin(ExternalShareContext(ownerId, shareHash), null)
            }
            // Applied on both paths because this value is not written to saved state.
            gotoAllSharesVisibility.value = allowGotoAllShares

            // Registers the share with the context editor before the first request;
            // getShareDetails registers it again with the pin after each successful response.
            externalShareContextEditor.addExternalShare(shareContext.externalShareContext)
            // The first request starts before the bus observers below are subscribed.
            requestFolderContent()
            observeExternalShareAlteration()
            observeRenameDialog()
            observeCreateFolderNameDialog()
            observeMoveToTrashConfirmationDialog()
        }
    }

    /**
     * Reloads only on FILE_UPLOADED events whose resource id equals the folder currently shown;
     * uploads into other folders and events before a manager exists are ignored.
     */
    private fun observeExternalShareAlteration() {
        disposables.add(
            externalShareAlteredEventBus
                .events
                .filter { (type, resourceId) ->
                    navigationManager != null &&
                        type === ExternalShareAlteredEventBus.EventType.FILE_UPLOADED &&
                        resourceId == navigationManager!!.currentNavigationSegment.resource.resourceId
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { refresh() },
                    { Timber.e(it) },
                ),
        )
    }

    /**
     * calls externalShareNetworkRequest.getShareDetails() and applies required actions according to the response
     */
    fun getShareDetails(resourceId: String = SmartDriveCommunicator.getAliases().root, pin: String? = shareContext.pin) {
        // The default pin argument is the current pin, so refreshes keep it, while a caller
        // passing a new pin stores it here before the request runs.
        shareContext = shareContext.copy(pin = pin)
        // isFirstLoad is true only while no navigation manager exists, meaning before any
        // successful response.
        shareContentState.value = ShareContentState.LOADING(isFirstLoad = navigationManager == null)
        disposables.add(
            Single.fromCallable {
                // Runs on the io scheduler; pin errors, expiry, not-found and network errors come
                // out of this call as exceptions handled below.
                externalShareNetworkRequest.getShareDetails(
                    shareContext.externalShareContext.ownerId,
                    shareContext.externalShareContext.shareHash,
                    resourceId,
                    pin,
                )
            }
                .map { shareResponse: ResponseInfo ->
                    externalShareContextEditor.addExternalShare(shareContext.externalShareContext, pin)
                    // Share-level info is only read from root responses; loads of sub-folders
                    // produce a placeholder whose expansion flag is replaced in the subscriber.
                    val shareInfoTemp = if (resourceId == SmartDriveCommunicator.getAliases().root) {
                        // Starts a separate io subscription that connects the share to the
                        // account, at most once because of its disposable guard.
                        connectExternalShareToAccountIfNeeded(shareResponse)
                        parseShareInfo(shareResponse)
                    } else {
                        // Return an empty share info
                        ShareInfo(-1, false, false, false)
                    }
                    // On the very first success the navigation root becomes this request's
                    // resource and its name becomes the title.
                    initializeNavigationManagerIfNeeded(resourceId, shareResponse)
                    // Runs after the manager exists, so isRoot reflects the folder just loaded.
                    decideWritableActionsVisibility(shareResponse)
                    // The mapped list is handed to the context editor and then to the subscriber,
                    // so both see the same sorted resources.
                    val mappedResources = mapResponseToResources(shareResponse)
                    externalShareContextEditor.addExternalResources(
                        mappedResources,
                        shareContext.externalShareContext,
                    )

                    return@map ExternalShareState(mappedResources, shareInfoTemp)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { (resources, shareInfo) ->
                        shareContentState.value = ShareContentState.LOADED(resources)
                        // Replaces the share info on every load. The sub-folder placeholder keeps
                        // the current expansion state.
                        shareInfo.apply {
                            // Example: a sub-folder load while the header is collapsed gets the
                            // placeholder with isExpanded false; if no share info was ever set, it
                            // gets true.
                            this@ExternalShareViewModel.shareInfo.value =
                                if (resourceId == SmartDriveCommunicator.getAliases().root) {
                                    this
                                } else {
                                    copy(isExpanded = this@ExternalShareViewModel.shareInfo.value?.isExpanded ?: true)
                                }
                        }
                    },
                    { exception: Throwable ->
                        writableActionsVisibility.postValue(false)
                        // Each exception type maps to one screen state; only the connection and
                        // unknown branches also push the throwable to the error LiveData.
                        when (exception) {
                            is ExternalShareNetworkRequest.PinMissingException -> {
                                shareContentState.value = ShareContentState.REQUIRE_PIN
                                // Records on the connected share that it needs a pin.
                                updateShareHasPin()
                            }

                            is ExternalShareNetworkRequest.WrongPinException -> {
                                // The stored pin is not cleared here, so the next refresh sends
                                // the same wrong pin unless a new one is passed.
                                shareContentState.value = ShareContentState.WRONG_PIN
                            }

                            is ExternalShareNetworkRequest.ExpiredShareException -> {
                                shareContentState.value = ShareContentState.ERROR.EXPIRED_SHARE
                                // Marks the connected share as no longer existing.
                                updateShareHasExpired()
                            }

                            is ExternalShareNetworkRequest.NotFoundException -> {
                                // Whether the share was connected decides between NOT_FOUND and
                                // NOT_FOUND_CONNECTED, so the lookup runs on io.
                                handleNotFoundShare()
                            }

                            is SmartDriveException -> {
                                // Network problems are shown as CONNECTION_PROBLEM without a crash
                                // report; any other SmartDrive error is treated as unknown and
                                // reported.
                                if (exception.type.isNetworkException) {
                                    shareContentState.value = ShareContentState.ERROR.CONNECTION_PROBLEM
                                    error.value = exception
                                } else {
                                    handleGetDetailsUnknownException(exception)
                                }
                            }

                            else -> {
                                handleGetDetailsUnknownException(exception)
                            }
                        }
                    },
                ),
        )
    }

    private fun parseShareInfo(shareResponse: ResponseInfo): ShareInfo {
        // Reads the first share entry; a missing expiration becomes -1.
        val expirationMillis = shareResponse.share!!.share[0].expirationMillis ?: -1L
        val writable = shareResponse.share!!.share[0].resourcePermission.writable
        // Until the header has been expanded once, it always opens expanded; after that the
        // current value is kept, defaulting to true. Example: expanded then collapsed gives
        // shareHeaderHasBeenShown true and isExpanded false, so a reload keeps it collapsed.
        val isHeaderExpanded = if (shareHeaderHasBeenShown) shareInfo.value?.isExpanded ?: true else true
        return ShareInfo(expirationMillis, writable, true, isHeaderExpanded)
    }

    /**
     * Acts only on rename results for this screen's tag, and only while a loaded list exists to
     * compare names against.
     */
    private fun observeRenameDialog() {
        disposables.add(
            resourceNameDialogEventBus
                .getEvents("EXTERNAL_SHARE_RENAME_TAG")
                .subscribe(
                    { result: ResourceNameDialogResult? ->
                        if (result is ResourceNameDialogResult.SuccessRenaming) {
                            val stateValue = shareContentState.value
                            if (stateValue is ShareContentState.LOADED) {
                                // Skips the network call when the chosen name equals the
                                // resource's current name.
                                val isNameChanged = isNameChanged(stateValue, result)
                                if (isNameChanged) {
                                    rename(result)
                                }
                            }
                        } else if (result is ResourceNameDialogResult.Error) {
                            // Naming errors from the dialog go to their own LiveData rather than
                            // to error.
                            resourceNameError.value = result.error
                        }
                    },
                    { Timber.e(it) },
                ),
        )
    }

    /**
     * Forwards confirmation results to the UI; the trash request itself is started by the caller
     * through moveResourcesToTrash.
     */
    private fun observeMoveToTrashConfirmationDialog() {
        disposables.add(
            confirmationDialogEventBus
                .getEvents("MOVE_TO_TRASH_CONFIRMATION_TAG")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { confirmationDialog: ConfirmationDialogFragment.ConfirmationDialogEvent ->
                        moveToTrashConfirmationDialog.value = confirmationDialog
                    },
                    { Timber.e(it) },
                ),
        )
    }

    private fun observeCreateFolderNameDialog() {
        disposables.add(
            resourceNameDialogEventBus
                .getEvents("EXTERNAL_SHARE_CREATE_FOLDER_TAG")
                .subscribe(
                    { createFolderResult: ResourceNameDialogResult? ->
                        if (createFolderResult is ResourceNameDialogResult.SuccessCreating) {
                            val currentLoadedState = shareContentState.value
                            if (currentLoadedState is ShareContentState.LOADED) {
                                // The folder is created inside the folder currently shown, as read
                                // by createFolder from the navigation manager.
                                createFolder(createFolderResult.getNewName())
                            }
                        } else if (createFolderResult is ResourceNameDialogResult.Error) {
                            resourceNameError.value = createFolderResult.error
                        }
                    },
                    { Timber.e(it) },
                ),
        )
    }

    /**
     * Makes the network call to rename the resource
     */
    @SuppressLint("CheckResult")
    private fun rename(resourceNameResult: ResourceNameDialogResult.SuccessRenaming) {
        // Fire-and-forget: this subscription is not added to disposables, and success triggers a
        // reload of the current folder.
        Completable.fromCallable {
            externalShareNetworkRequest.renameResource(
                shareContext.externalShareContext.ownerId,
                shareContext.externalShareContext.shareHash,
                resourceNameResult.getResourceToRename().resourceId,
                resourceNameResult.getNewName(),
                shareContext.pin,
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { refresh() },
                { error.value = it },
            )
    }

    private fun isNameChanged(
        contentState: ShareContentState.LOADED,
        resourceNameResult: ResourceNameDialogResult.SuccessRenaming,
    ): Boolean {
        // Example: renaming "a.txt" to "a.txt" finds a matching entry, so none is false and no
        // request is sent; renaming it to "b.txt" returns true.
        return contentState.resources.none {
            (
                    it.resourceId == resourceNameResult.getResourceToRename().resourceId
                        && it.name == resourceNameResult.getNewName()
                    )
        }
    }

    private fun updateShareHasExpired() {
        if (updateConnectedShareOnErrorDisposable === null) {
            // Passes doesNotExistAnymore as 1L; the result is ignored and only failures are
            // logged.
            updateConnectedShareOnErrorDisposable = Single.fromCallable {
                connectedSharesRepository.updateConnectedShareOnError(
                    accountId,
                    shareContext.externalShareContext,
                    doesNotExistAnymore = 1L,
                )
            }
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { },
                    { Timber.e(it) },
                )
        }
    }

    private fun updateShareHasPin() {
        if (updateConnectedShareOnErrorDisposable === null) {
            // Only the hasPin flag is updated; errors are logged and otherwise ignored.
            updateConnectedShareOnErrorDisposable = Single.fromCallable {
                connectedSharesRepository.updateConnectedShareOnError(
                    accountId,
                    shareContext.externalShareContext,
                    hasPin = true,
                )
            }
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { },
                    { Timber.e(it) },
                )
        }
    }

    @SuppressLint("CheckResult")
    private fun handleNotFoundShare() {
        // Subscribes and observes on io, so every state change here uses postValue instead of
        // setting the value directly.
        Completable.fromCallable {
            val isShareConnected = connectedSharesRepository.isShareConnected(
                shareContext.externalShareContext,
            )
            if (isShareConnected) {
                shareContentState.postValue(ShareContentState.ERROR.NOT_FOUND_CONNECTED)
                // A connected share that no longer exists is deleted, and other screens are told
                // through CONNECTED_SHARE_MODIFIED.
                connectedSharesRepository.deleteShare(shareContext.externalShareContext.shareHash)
                externalShareAlteredEventBus.post(
                    ExternalShareAlteredEventBus.Event(ExternalShareAlteredEventBus.EventType.CONNECTED_SHARE_MODIFIED),
                )
            } else {
                shareContentState.postValue(ShareContentState.ERROR.NOT_FOUND)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                { },
                {
                    // If the connected-share lookup itself fails, the screen falls back to plain
                    // NOT_FOUND.
                    shareContentState.postValue(ShareContentState.ERROR.NOT_FOUND)
                    Timber.w(it, "Error while trying to figure out if share is connected")
                },
            )
    }

    private fun connectExternalShareToAccountIfNeeded(shareResponse: ResponseInfo) {
        // Called from the io map step; only the first root load in this ViewModel's lifetime
        // starts the connect.
        if (connectShareToAccountDisposable === null) {
            connectShareToAccountDisposable = Single.fromCallable {
                connectedSharesRepository.createOrUpdateConnectedShare(
                    accountId,
                    shareContext.externalShareContext,
                    shareResponse,
                )
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { },
                    {
                        // Every failure category is shown to the user, but only UNKNOWN and
                        // LIMIT_REACHED are also submitted as handled crashes.
                        val connectingShareErrorType = ConnectingShareErrorType.fromThrowable(it)
                        connectShareError.value = connectingShareErrorType
                        if (connectingShareErrorType === ConnectingShareErrorType.UNKNOWN) {
                            CrashInfo.submitHandledCrash(
                                it,
                                "Share couldn't connect to the account",
                            )
                        } else if (connectingShareErrorType === ConnectingShareErrorType.LIMIT_REACHED) {
                            CrashInfo.submitHandledCrash(
                                it,
                                "Share couldn't connect to the account. Limit reached",
                            )
                        }
                    },
                )
        }
    }

    private fun decideWritableActionsVisibility(shareResponse: ResponseInfo) {
        // Only updates at the root and when at least one share entry exists; sub-folder loads
        // leave the previous visibility unchanged.
        if (isRoot() && shareResponse.share != null &&
            shareResponse.share!!.share.isNotEmpty()
        ) {
            val shareObject = shareResponse.share!!.share[0]
            // postValue because this runs inside the io map step.
            writableActionsVisibility.postValue(shareObject.resourcePermission.writable)
        }
    }

    private fun handleGetDetailsUnknownException(exception: Throwable) {
        shareContentState.value = ShareContentState.ERROR.UNKNOWN
        error.value = exception
        // Besides the error state and throwable, every unknown failure is submitted as a handled
        // crash.
        CrashInfo.submitHandledCrash(exception, "Unknown exception when getSharedDetails")
    }

    /**
     * Synchronized together with the Volatile field so the null check and creation happen once
     * even if two loads finish at the same time.
     */
    @Synchronized
    private fun initializeNavigationManagerIfNeeded(resourceId: String, shareResponse: ResponseInfo) {
        if (navigationManager == null) {
            // A null bundle makes the factory build a fresh manager rooted at the given segment.
            navigationManager = NavigationManagerFactory.restoreOrCreate(
                null,
                NavigationManagerFactory.createSegment(resourceId, shareResponse.info.name),
            )
            // postValue because this runs on an io thread.
            title.postValue(navigationManager!!.currentNavigationSegment.resource.name)
        }
    }

    private fun mapResponseToResources(shareResponse: ResponseInfo): List<Resource> {
        val mappedResources: List<Resource>
        // Containers yield their children, converted and sorted by the current sort order; a
        // single file yields a one-element list of itself.
        if (shareResponse.info.isContainer) {
            val resourcesFromResponse: List<Resource> =
                ToResourceConverter.convert(shareResponse.info.children, true)
            mappedResources = listSorter.getSortedList(resourcesFromResponse, sortOrder)
        } else {
            val resource = ToResourceConverter.convert(shareResponse)
            mappedResources = listOf(resource)
        }
        return mappedResources
    }

    fun changeSortOrder(sortOrder: SortOrder) {
        // Enum identity comparison, so choosing the current order again does not refetch.
        if (this.sortOrder !== sortOrder) {
            this.sortOrder = sortOrder
            requestFolderContent()
        }
    }

    @SuppressLint("CheckResult")
    private fun createFolder(folderName: String) {
        Completable.fromCallable {
            // Uses the current folder from the navigation manager with !!, so it needs a manager,
            // which the LOADED check in the dialog observer implies.
            externalShareNetworkRequest.createContainerResource(
                shareContext.externalShareContext.ownerId,
                shareContext.externalShareContext.shareHash,
                navigationManager!!.currentNavigationSegment.resource.resourceId,
                folderName,
                shareContext.pin,
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { refresh() },
                {
                    if (it is SmartDriveException) {
                        // Duplicate names, invalid names and network errors are expected, so they
                        // are shown without a crash report.
                        if (it.getType() === ErrorType.GENERAL_DUPLICATE_FOLDER ||
                            it.getType() === ErrorType.GENERAL_NAME_NOT_VALID ||
                            it.getType().isNetworkException
                        ) {
                            error.setValue(it)
                            return@subscribe
                        }
                    }
                    // Every other failure is shown and also reported.
                    error.setValue(it)
                    CrashInfo.submitHandledCrash(
                        it,
                        "Unknown exception when creating a folder in external share",
                    )
                },
            )
    }

    @SuppressLint("CheckResult")
    fun moveResourcesToTrash(resourceIds: List<String>) {
        // Sends all ids in one request; on success the current folder is reloaded.
        Completable.fromCallable {
            externalShareNetworkRequest.moveResourcesToTrash(
                shareContext.externalShareContext.ownerId,
                shareContext.externalShareContext.shareHash,
                resourceIds,
                shareContext.pin,
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { refresh() },
                {
                    val isSmartDriveExceptionWithNetworkError =
                        it is SmartDriveException &&
                            it.type.isNetworkException
                    // A partial multipart error means some items were trashed and others were not.
                    val isSmartDriveExceptionWithPartialError =
                        it is SmartDriveException &&
                            it.type === ErrorType.GENERAL_MULTIPART_PARTIAL_ERROR
                    // Every failure reaches the error LiveData; the branches differ only in
                    // refreshing and crash reporting.
                    if (isSmartDriveExceptionWithNetworkError) {
                        error.setValue(it)
                    } else if (isSmartDriveExceptionWithPartialError) {
                        error.setValue(it)
                        // refresh needed to have the undeleted items in the UI
                        refresh()
                    } else {
                        error.setValue(it)
                        CrashInfo.submitHandledCrash(
                            it,
                            "Unknown exception when trashing resources in external share",
                        )
                    }
                },
            )
    }

    @SuppressLint("CheckResult")
    fun downloadResources(resources: Set<Resource>) {
        // Download is handed off to the transfer helper with the share context, which includes the
        // pin.
        transferHelper.startDownloadOfExternalResource(resources, shareContext)
    }

    fun uploadResources(uris: List<Uri>) {
        // Uploads go into the folder currently shown; before the first load there is no target, so
        // the call only logs.
        if (navigationManager != null) {
            val targetResource = navigationManager!!.currentNavigationSegment.resource
            val sources = Source.fromUris(uris)
            transferHelper.startManualUploadIntoSharedFolder(
                sources,
                targetResource.resourceId,
                shareContext,
            )
        } else {
            Timber.e("Trying to uploadResources() before initializing navigationManager")
        }
    }

    /**
     * navigates to the parent folder if not in the root folder
     */
    fun backPressed(): Boolean {
        // goUp is false at the root or when no manager exists; the parent is fetched only when the
        // level actually changed.
        val wentUp = navigationManager?.goUp() == true
        if (wentUp) requestFolderContent()
        return wentUp
    }

    fun isRoot(): Boolean {
        // Without a manager the screen is treated as the root.
        return navigationManager?.isRoot() ?: true
    }

    private fun requestFolderContent() {
        // With a manager the title and request follow the current segment; without one the share
        // root alias is fetched.
        if (navigationManager != null) {
            title.value = navigationManager!!.currentNavigationSegment.resource.name
            getShareDetails(navigationManager!!.currentNavigationSegment.resource.resourceId)
        } else {
            getShareDetails()
        }
    }

    fun refresh() {
        requestFolderContent()
    }

    fun openFolder(resource: Resource, scrollPosition: ScrollPosition?) {
        if (navigationManager != null) {
            // The parent's scroll position is stored before descending so it can be restored when
            // going back up.
            storeCurrentScrollPosition(scrollPosition)
            navigationManager!!.goDown(NavigationSegment(resource))
            requestFolderContent()
        }
    }

    fun storeCurrentScrollPosition(scrollPosition: ScrollPosition?) {
        navigationManager?.apply {
            currentScrollPosition = scrollPosition
        }
    }

    fun onShareHeaderStateChanged(expanded: Boolean) {
        // Once true it stays true, even if the header is collapsed later.
        shareHeaderHasBeenShown = shareHeaderHasBeenShown || expanded
        // Has no effect while no share info has been loaded.
        shareInfo.value = shareInfo.value?.copy(isExpanded = expanded)
    }

    fun onSaveInstanceState(outState: Bundle) {
        // Segments are saved only when a manager exists; initialize restores it only if the bundle
        // contains them.
        if (navigationManager != null) {
            NavigationManagerFactory.storeNavigationSegments(
                outState,
                navigationManager!!.navigationSegments,
            )
        }
        outState.putParcelable(STATE_SHARE_CONTEXT, shareContext)
        outState.putString(STATE_SORT_ORDER, sortOrder.value)
        // A missing value is stored as false and a missing title as an empty string, so the
        // restore in initialize always finds both keys.
        outState.putBoolean(STATE_WRITABLE_ACTIONS_VISIBILITY, writableActionsVisibility.value ?: false)
        outState.putString(STATE_TITLE, title.value ?: "")
        outState.putBoolean(STATE_SHARE_HEADER_SHOWN, shareHeaderHasBeenShown)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the bus subscriptions and pending getShareDetails requests.
        disposables.dispose()
    }

    /**
     * Keys shared by onSaveInstanceState and the restore branch of initialize.
     */
    companion object {
        private const val STATE_SHARE_CONTEXT = "state_share_context"
        private const val STATE_SORT_ORDER = "state_sort_order"
        private const val STATE_WRITABLE_ACTIONS_VISIBILITY = "state_writable_actions_visibility"
        private const val STATE_TITLE = "state_title"
        private const val STATE_SHARE_HEADER_SHOWN = "STATE_SHARE_HEADER_SHOWN"
    }
}
