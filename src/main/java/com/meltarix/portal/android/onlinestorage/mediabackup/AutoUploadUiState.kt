/*
 * Derives one State for the auto-backup from the account manager, the pause flag and the upload
 * queue's counts, and wraps it in an RxJava stream. The stream works out the state again each time
 * the upload queue's content URI reports a change. The state getter reads every source fresh on
 * each call, so no value is cached between emissions.
 */
package com.meltarix.portal.android.onlinestorage.mediabackup

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.transfer.TransferQueueHelper
import io.reactivex.Observable

/**
 * Where the auto-backup stands for the selected account, from its settings and its uploads.
 */
class AutoUploadUiState(
    private val context: Context,
    private val accountManager: OnlineStorageAccountManager,
    private val transferQueueHelper: TransferQueueHelper,
    private val autoUploadManager: AutoUploadManager
) {

    enum class State { DISABLED, ENABLED_FOR_ANOTHER_ACCOUNT, PENDING, UPLOADING, COMPLETED, FAILED, PAUSED }

    val state: State
        get() {
            // With no backup account set, the result is DISABLED before the selected account, the
            // pause flag or the queue are looked at.
            val backupAccountId = accountManager.autobackupAccountId ?: return State.DISABLED
            // The checks run in order and the first match wins. For example, with 2 items
            // uploading and 1 permanently failed, the state is UPLOADING; FAILED shows only once
            // nothing is uploading or pending.
            return when {
                backupAccountId != accountManager.selectedAccountId -> State.ENABLED_FOR_ANOTHER_ACCOUNT
                autoUploadManager.isPaused -> State.PAUSED
                transferQueueHelper.getNumberOfItems(true, TransferQueueHelper.STATE_UPLOADING) > 0 -> State.UPLOADING
                transferQueueHelper.getNumberOfItems(true, TransferQueueHelper.STATE_PENDING) > 0 -> State.PENDING
                transferQueueHelper.getNumberOfPermanentlyFailedUploadItems(true) > 0 -> State.FAILED
                else -> State.COMPLETED
            }
        }

    /**
     * The state now and after each change of the upload queue.
     */
    fun observable(): Observable<State> = Observable.create { emitter ->
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            // The observer's handler is on the main looper, so this callback, and with it the
            // queue queries in the getter, runs on the main thread.
            override fun onChange(selfChange: Boolean) {
                emitter.onNext(state)
            }
        }
        // notifyForDescendants is true, so a change to any URI below the queue's URI also triggers
        // an emission.
        context.contentResolver.registerContentObserver(transferQueueHelper.getUploadQueueUri(), true, observer)
        // Unregistering on dispose stops the observer from emitting into a disposed emitter and
        // releases the registration.
        emitter.setCancellable { context.contentResolver.unregisterContentObserver(observer) }
        // Emitted after registering, so a subscriber gets the current state at once and no change
        // in between is lost.
        emitter.onNext(state)
    }
}
