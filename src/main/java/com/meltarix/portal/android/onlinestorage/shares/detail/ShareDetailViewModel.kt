/*
 * Keeps the state of a share detail screen for one resource and turns repository calls into
 * LiveData that the screen observes. Every change goes through publishState. A method builds a new
 * ShareDetailState from the current one with ShareDetailState.Builder, and publishState compares
 * it field by field with the old state, pushes only the changed, non-null fields to their
 * LiveData, then replaces the stored state. initialize must run first: it creates a share for an
 * unshared resource or fetches the existing one, and the later permission, expiration and stop
 * calls work on the share detail stored by that step. Work runs on RxJava with results observed on
 * the main thread, and every subscription goes into one CompositeDisposable that is cleared in
 * onCleared.
 */
package com.meltarix.portal.android.onlinestorage.shares.detail

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meltarix.portal.android.lib.architecture.SingleLiveData
import com.meltarix.portal.android.lib.string.StringUtils
import com.meltarix.portal.android.onlinestorage.config.AppSettingsPreferences
import com.meltarix.portal.android.onlinestorage.crashtracking.CrashInfo.submitHandledCrash
import com.meltarix.portal.android.onlinestorage.fragment.ConfirmationDialogEventBus
import com.meltarix.portal.android.onlinestorage.fragment.ConfirmationDialogFragment.ConfirmationDialogEvent
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ShareDetail
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.ErrorType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.ErrorType.UNKNOWN
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.Result
import com.meltarix.portal.android.onlinestorage.shares.ShareExpirityDecider
import com.meltarix.portal.android.onlinestorage.shares.ShareUrlConstructor
import com.meltarix.portal.android.onlinestorage.shares.SharesRepository
import com.meltarix.portal.android.onlinestorage.shares.detail.ShareDetailActivity.IndicatorState
import com.meltarix.portal.android.onlinestorage.shares.detail.ShareDetailState.Builder
import com.meltarix.portal.android.onlinestorage.tracking.Tracker
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection.SHARE_PIN_CHANGED
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection.SHARE_SAVE
import com.meltarix.portal.android.onlinestorage.utils.Unique
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class ShareDetailViewModel(
    private val sharesRepository: SharesRepository,
    private val shareUrlConstructor: ShareUrlConstructor,
    private val shareExpirityDecider: ShareExpirityDecider,
    private val confirmationDialogEventBus: ConfirmationDialogEventBus,
    private val appSettingsPreferences: AppSettingsPreferences,
    private val tracker: Tracker
) : ViewModel() {

    /**
     * Keys of the tracking label that trackShareModification assembles as key=value pairs joined
     * by "&".
     */
    companion object {
        private const val PIXEL_LABEL_SHARE_CONTENT = "sharecontent"
        private const val PIXEL_LABEL_SHARE_STATE = "sharestate"
        private const val PIXEL_LABEL_TYPE = "type"
    }

    /**
     * Set by the first initialize call. Any later call returns without loading again, so a share
     * is created or fetched at most once through initialize per ViewModel.
     */
    private var isViewModelInitialized = false

    /**
     * Each private mutable holder below is written only from publishState, or from the preference
     * subscription for notificationGloballyEnabled, and is exposed read-only through its paired
     * LiveData property.
     */
    private val shareUri = MutableLiveData<String?>()
    val shareUriLiveData: LiveData<String?> = shareUri

    private val generalError = SingleLiveData<ErrorType>()
    val generalErrorLiveData: LiveData<ErrorType> = generalError

    private val createShareError = MutableLiveData<ErrorType?>()
    val createShareErrorLiveData: LiveData<ErrorType?> = createShareError

    private val showPermission = MutableLiveData<SharePermissions?>()
    val showPermissionLiveData: LiveData<SharePermissions?> = showPermission

    private val expirationDate = MutableLiveData<Long?>()
    val expirationDateLiveData: LiveData<Long?> = expirationDate

    private val stateIndicator = MutableLiveData<ShareDetailActivity.IndicatorState?>()
    val stateIndicatorLiveData: LiveData<ShareDetailActivity.IndicatorState?> = stateIndicator

    /**
     * Starts as VALID_PIN. publishState replaces it only when a pin check yields a different
     * validity.
     */
    private val permissionPinValidity = MutableLiveData(SharePermissionPinValidity.VALID_PIN)
    val permissionPinValidityLiveData: LiveData<SharePermissionPinValidity> = permissionPinValidity

    private val finishOnSuccess = MutableLiveData<Boolean?>()
    val finishOnSuccessLiveData: LiveData<Boolean?> = finishOnSuccess

    private val finishOnSuccessError = MutableLiveData<Boolean?>()
    val finishOnSuccessErrorLiveData: LiveData<Boolean?> = finishOnSuccessError

    private val confirmationDialog = SingleLiveData<Boolean>()
    val confirmationDialogLiveData: LiveData<Boolean> = confirmationDialog

    private val stopShareConfirmationDialog = MutableLiveData<ConfirmationDialogEvent?>()
    val stopShareConfirmationDialogLiveData: LiveData<ConfirmationDialogEvent?> =
        stopShareConfirmationDialog

    /**
     * Stays false until pushEnabledObserver emits its first value.
     */
    private val notificationGloballyEnabled = MutableLiveData(false)
    val notificationGloballyEnabledLiveData: LiveData<Boolean> = notificationGloballyEnabled

    private val disposables = CompositeDisposable()
    /**
     * Last published state. publishState diffs against it, so it is replaced only there.
     */
    private var state = ShareDetailState()

    /**
     * The resource decides whether requestShareDetail creates or fetches the share. The
     * notification preference observer is attached once, right after that request starts.
     */
    fun initialize(shareItem: Resource) {
        if (!isViewModelInitialized) {
            isViewModelInitialized = true
            requestShareDetail(shareItem)
            observerGlobalNotificationState()
        }
    }

    /**
     * Mirrors the push-enabled preference into notificationGloballyEnabled on the main thread. An
     * error is reported as a handled crash and, as RxJava ends a stream on error, no further
     * preference values arrive.
     */
    private fun observerGlobalNotificationState() {
        disposables.add(
            appSettingsPreferences.pushEnabledObserver
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { pushEnabledState: Boolean ->
                        notificationGloballyEnabled.value = pushEnabledState
                    }
                ) { throwable: Throwable ->
                    submitHandledCrash(
                        throwable
                    )
                }
        )
    }

    /**
     * Stores the resource with LOADING before branching, so the branch receives this.state with
     * the resource set. Each call also adds one more subscription to the stop-share dialog events.
     */
    fun requestShareDetail(shareItem: Resource) {
        publishState(Builder(state).setResource(shareItem).setStateIndicator(IndicatorState.LOADING).build())
        if (!shareItem.isShared) {
            createShare(this.state)
        } else {
            fetchShareDetail(this.state)
        }
        observeStopShareConfirmationDialog()
    }

    @SuppressLint("RxLeakedSubscription")
    private fun createShare(state: ShareDetailState) {
        disposables.add(
            Single.fromCallable { sharesRepository.createShare(state.resource) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        if (result is Result.Success) {
                            publishState(createShareDetailStateBasedOnNewShareDetail(state, result.data!!))
                        } else if (result is Result.Error) {
                            // A Result.Error goes to the create-share error slot and is only
                            // logged. A thrown error also reaches that slot and is additionally
                            // reported as a handled crash.
                            val e = result.error!!
                            publishState(createShareErrorState(state, e))
                            Timber.w(e)
                        }
                    }
                ) { throwable ->
                    publishState(createShareErrorState(state, throwable))
                    submitHandledCrash(throwable)
                }
        )
    }

    /**
     * Example: a SmartDriveException with a non-null type yields that type. Any other throwable,
     * or one with a null type, yields UNKNOWN and is reported as a handled crash labelled as not
     * mapped for the user.
     */
    private fun mapErrorType(throwable: Throwable): ErrorType {
        var type = UNKNOWN
        if (throwable is SmartDriveException && throwable.type != null) {
            type = throwable.type
        } else {
            submitHandledCrash(throwable, "exception not mapped for user")
        }
        return type
    }

    /**
     * Marks ERROR and fills the general error slot, which fires generalErrorLiveData. Fetch, stop
     * and update failures use it.
     */
    private fun createGeneralErrorState(oldState: ShareDetailState, throwable: Throwable): ShareDetailState {
        return Builder(oldState)
            .setStateIndicator(IndicatorState.ERROR)
            .setGeneralError(Unique(mapErrorType(throwable)))
            .build()
    }

    /**
     * Same as createGeneralErrorState, but fills the create-share slot, which fires
     * createShareErrorLiveData. Each error is wrapped in a new Unique, so whether repeating the
     * same type emits again depends on Unique's equality as used by areDifferentAndValid.
     */
    private fun createShareErrorState(oldState: ShareDetailState, throwable: Throwable): ShareDetailState {
        return Builder(oldState)
            .setStateIndicator(IndicatorState.ERROR)
            .setCreateShareError(Unique(mapErrorType(throwable)))
            .build()
    }

    private fun createShareDetailStateBasedOnNewShareDetail(
        oldState: ShareDetailState,
        shareDetail: ShareDetail
    ): ShareDetailState {
        // The share URL comes from the detail's shareId. This path is shared by both createShare
        // and fetchShareDetail.
        val shareUrl = shareUrlConstructor.constructShareUrl(shareDetail.shareId!!)
        // A null or empty URL still stores the detail and its writability, but reports ERROR with
        // an UNKNOWN create-share error, even when reached from fetchShareDetail.
        return if (shareUrl.isNullOrEmpty()) {
            Builder(oldState)
                .setShareDetail(shareDetail)
                .setSpinnerWritable(shareDetail.writable)
                .setStateIndicator(IndicatorState.ERROR)
                .setCreateShareError(Unique(UNKNOWN)).build()
        } else {
            Builder(oldState)
                .setShareDetail(shareDetail)
                .setSpinnerWritable(shareDetail.writable)
                .setStateIndicator(IndicatorState.DONE)
                .setShareUrl(shareUrl).build()
        }
    }

    /**
     * Stores each event from the confirmation bus for this tag in the state. publishState then
     * forwards it to stopShareConfirmationDialogLiveData only when it is non-null and differs from
     * the previous event.
     */
    @SuppressLint("RxLeakedSubscription")
    private fun observeStopShareConfirmationDialog() {
        disposables.add(
            confirmationDialogEventBus.getEvents("STOP_SHARE_CONFIRMATION_DIALOG_TAG")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { event: ConfirmationDialogEvent? ->
                        publishState(Builder(state)
                            .setStopShareConfirmationDialogEvent(event).build())
                    }
                ) { t: Throwable -> Timber.e(t) }
        )
    }

    @SuppressLint("RxLeakedSubscription")
    private fun fetchShareDetail(state: ShareDetailState) {
        // Coming from requestShareDetail, the indicator is already LOADING, so this publish emits
        // no new indicator value. Fetch failures go to the general error slot, not the
        // create-share one.
        publishState(Builder(state).setStateIndicator(IndicatorState.LOADING).build())
        disposables.add(
            sharesRepository.getShareDetailSingle(state.resource.resourceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        if (result is Result.Success) {
                            val shareDetail = result.data
                            publishState(createShareDetailStateBasedOnNewShareDetail(state, shareDetail!!))
                        } else if (result is Result.Error) {
                            val e = result.error!!
                            publishState(createGeneralErrorState(state, e))
                            Timber.w(e, "Was not able to fetch the Share information")
                        }
                    }
                ) { throwable ->
                    publishState(createGeneralErrorState(state, throwable))
                    submitHandledCrash(throwable)
                }
        )
    }

    @SuppressLint("RxLeakedSubscription")
    fun requestStopSharing(shareItem: Resource) {
        publishState(Builder(state).setStateIndicator(IndicatorState.LOADING).build())
        disposables.add(
            sharesRepository.stopSharing(shareItem.resourceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        publishState(
                            Builder(state)
                                .setStateIndicator(IndicatorState.DONE).setFinishOnSuccess(true)
                                .build()
                        )
                    },
                    { throwable: Throwable ->
                        publishState(
                            createGeneralErrorState(state, throwable)
                        )
                        Timber.e(throwable)
                    }
                )
        )
    }

    /**
     * The validity and writable flag are published first, so state.shareDetail is read afterwards
     * from the updated state. An invalid pin stops here and only the validity reaches the screen.
     * finishOnSuccess is passed through to the success and error handling of the update.
     */
    fun updatePermissions(sharePermissions: SharePermissions, finishOnSuccess: Boolean) {
        val permissionValidity = SharePermissionPinValidator.checkPermissionPinValidity(sharePermissions)
        publishState(
            Builder(state)
                .setPermissionPinValidity(permissionValidity)
                .setSpinnerWritable(sharePermissions.isWritable).build()
        )
        if (SharePermissionPinValidity.VALID_PIN == permissionValidity) {
            performUpdatePermission(state.shareDetail, sharePermissions, finishOnSuccess)
        }
    }

    /**
     * Only checks the pin and publishes the validity, without contacting the repository.
     */
    fun verifyPermissionPin(sharePermissions: SharePermissions) {
        val permissionValidity = SharePermissionPinValidator.checkPermissionPinValidity(sharePermissions)
        publishState(Builder(state).setPermissionPinValidity(permissionValidity).build())
    }

    @SuppressLint("RxLeakedSubscription")
    private fun performUpdatePermission(
        shareDetail: ShareDetail,
        sharePermissions: SharePermissions,
        finishOnSuccess: Boolean
    ) {
        // An empty pin is sent as null. The resource id, share id and expiration date are kept
        // from the current detail, while writability and notifications come from the requested
        // permissions.
        val newShareDetail = ShareDetail(
            shareDetail.resourceId, shareDetail.shareId,
            if (StringUtils.isEmpty(sharePermissions.pin)) null else sharePermissions.pin,
            shareDetail.expirationDate, sharePermissions.isWritable,
            sharePermissions.notificationsEnabled
        )
        publishState(Builder(state).setStateIndicator(IndicatorState.LOADING).build())
        disposables.add(
            sharesRepository.updateShare(newShareDetail)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        publishState(
                            Builder(state)
                                .setStateIndicator(IndicatorState.DONE)
                                .setFinishOnSuccess(finishOnSuccess)
                                .setShareDetail(newShareDetail).build()
                        )
                        // Example: an old pin "1234" and a new empty pin, stored as null, differ
                        // and are tracked as a pin change. Null and null are equal and are not
                        // tracked.
                        if (!StringUtils.areEqual(shareDetail.pin, newShareDetail.pin)) {
                            tracker.callTracker(SHARE_PIN_CHANGED)
                        }
                        // Runs after the publish above, so the tracker reads the updated state's
                        // resource.
                        trackShareModification(newShareDetail)
                    },
                    { throwable: Throwable ->
                        publishState(
                            createGeneralErrorState(state, throwable)
                        )
                        // With finishOnSuccess, a failure publishes twice: first the general
                        // error, then finishOnSuccessError on top of that state.
                        if (finishOnSuccess) {
                            publishState(
                                Builder(state)
                                    .setFinishOnSuccessError(Unique(true)).build()
                            )
                        }
                        Timber.e(throwable)
                    }
                )
        )
    }

    @SuppressLint("RxLeakedSubscription")
    fun updateExpirationDate(newExpirationDate: Long) {
        val shareDetail = state.shareDetail
        val newShareDetail = ShareDetail(
            shareDetail.resourceId, shareDetail.shareId,
            shareDetail.pin, newExpirationDate, shareDetail.writable, shareDetail.notificationsEnabled
        )
        publishState(Builder(state).setStateIndicator(IndicatorState.LOADING).build())
        disposables.add(
            sharesRepository.updateShare(newShareDetail)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        publishState(
                            Builder(state)
                                .setStateIndicator(IndicatorState.DONE).setShareDetail(newShareDetail).build()
                        )
                        trackShareModification(newShareDetail)
                    },
                    { throwable: Throwable ->
                        publishState(
                            createGeneralErrorState(state, throwable)
                        )
                        Timber.e(throwable)
                    }
                )
        )
    }

    private fun trackShareModification(newShareDetail: ShareDetail) {
        // Example: a writable detail with pin "1234" and expirationDate -1 on a container resource
        // gives "sharecontent=editshare&sharestate=write_pin_lifetime&type=folder". Any expiration
        // value other than -1 gives withoutlifetime.
        var pixelLabel =
            "$PIXEL_LABEL_SHARE_CONTENT=editshare&"
        pixelLabel += PIXEL_LABEL_SHARE_STATE + "=" +
            (if (newShareDetail.writable) "write" else "read") + "_" +
            (if (StringUtils.isEmpty(newShareDetail.pin)) "withoutpin" else "pin") + "_" +
            (if (-1L == newShareDetail.expirationDate) "lifetime" else "withoutlifetime")
        pixelLabel += "&" + PIXEL_LABEL_TYPE + "=" + if (state.resource.isContainer) "folder" else "file"
        tracker.callTracker(SHARE_SAVE, pixelLabel)
    }

    /**
     * Fields are checked in a fixed order and each fires its LiveData only when
     * areDifferentAndValid holds. Error, event and dialog slots are wrapped in Unique and
     * unwrapped with get() before emitting.
     */
    private fun publishState(newState: ShareDetailState) {
        if (areDifferentAndValid(state.createShareError, newState.createShareError)) {
            createShareError.value = newState.createShareError.get()
        }
        if (areDifferentAndValid(state.generalError, newState.generalError)) {
            generalError.value = newState.generalError.get()
        }
        // A new share detail refreshes both the expiration date and the permissions. If the
        // writable flag changed in the same call, showPermission is set a second time with
        // identical values below.
        if (areDifferentAndValid(state.shareDetail, newState.shareDetail)) {
            expirationDate.setValue(newState.shareDetail.expirationDate)
            showPermission.setValue(
                SharePermissions(
                    newState.isSpinnerWritable,
                    newState.shareDetail.pin ?: "",
                    newState.resource.isContainer,
                    newState.shareDetail.notificationsEnabled
                )
            )
        }
        if (areDifferentAndValid(state.isSpinnerWritable, newState.isSpinnerWritable)) {
            showPermission.setValue(
                SharePermissions(
                    newState.isSpinnerWritable,
                    newState.shareDetail.pin ?: "",
                    newState.resource.isContainer,
                    newState.shareDetail.notificationsEnabled
                )
            )
        }
        if (areDifferentAndValid(state.stateIndicator, newState.stateIndicator)) {
            stateIndicator.setValue(newState.stateIndicator)
        }
        if (areDifferentAndValid(state.shareUrl, newState.shareUrl)) {
            shareUri.setValue(newState.shareUrl)
        }
        if (areDifferentAndValid(state.permissionPinValidity, newState.permissionPinValidity)) {
            permissionPinValidity.value = newState.permissionPinValidity
        }
        if (areDifferentAndValid(state.finishOnSuccess, newState.finishOnSuccess)) {
            finishOnSuccess.value = newState.finishOnSuccess
        }
        if (areDifferentAndValid(state.showConfirmationDialog, newState.showConfirmationDialog)) {
            confirmationDialog.setValue(newState.showConfirmationDialog.get())
        }
        if (areDifferentAndValid(state.finishOnSuccessError, newState.finishOnSuccessError)) {
            finishOnSuccessError.setValue(newState.finishOnSuccessError.get())
        }
        if (areDifferentAndValid(state.stopShareConfirmationDialogEvent,
                newState.stopShareConfirmationDialogEvent)) {
            stopShareConfirmationDialog.setValue(newState.stopShareConfirmationDialogEvent)
        }
        // Assigned last, so every comparison above uses the previous state.
        state = newState
    }

    /**
     * Compares with equals. A null new value never counts, so publishState cannot reset a LiveData
     * to null. Example: old LOADING and new LOADING gives false, while old null and new DONE gives
     * true.
     */
    private fun areDifferentAndValid(oldObject: Any?, newObject: Any?) = newObject != null && newObject != oldObject

    override fun onCleared() {
        // Disposes every subscription added above, so no pending callback publishes after the
        // ViewModel is cleared.
        disposables.clear()
    }

    @Deprecated("Use live data instead")
    fun hasShareDetail(): Boolean {
        return state.shareDetail != null
    }

    @Deprecated("Use live data instead")
    val isShareExpired: Boolean
        get() {
            // Reads the last emitted expiration date. It returns false before any share detail has
            // been published.
            val shareExpirationDate = expirationDate.value
            return shareExpirationDate != null && shareExpirityDecider.isExpired(shareExpirationDate)
        }

    /**
     * Event of pressing back icon should return true when activity
     * can be safely closed, false otherwise.
     *
     * @return true if activity can be safely closed
     */
    fun onBackPress(uiPin: String, uiNotificationsEnabled: Boolean): Boolean {
        // Compares the stored pin validity and share detail with the pin and notification values
        // currently shown in the screen, using the stored writable flag.
        val sharePermissionChangeDecision = SharePermissionChangeDecider.getSharePermissionChangeDecision(
            state.permissionPinValidity, state.shareDetail,
            SharePermissionChangeDecider.SharePermissions(state.isSpinnerWritable, uiPin, uiNotificationsEnabled)
        )
        when (sharePermissionChangeDecision) {
            // Starts an update with finishOnSuccess true and keeps the screen open. It closes
            // through finishOnSuccessLiveData once the update succeeds. If the pin is invalid,
            // only the validity is published and the screen stays open.
            SharePermissionChangeDecision.CHANGE_REQUIRES_PERMISSIONS_UPDATE -> {
                updatePermissions(
                    SharePermissions(
                        state.isSpinnerWritable,
                        uiPin,
                        state.resource.isContainer,
                        uiNotificationsEnabled
                    ), true
                )
                return false
            }
            SharePermissionChangeDecision.CHANGE_REQURES_CONFIRMATION_DIALOG -> {
                // Asks the screen to show the confirmation dialog and keeps it open until the user
                // decides.
                publishState(Builder(state).setShowConfrimationDialog(Unique(true)).build())
                return false
            }
            else -> {
                // Any other decision means nothing is pending, so the screen may close at once.
                return true
            }
        }
    }

}
