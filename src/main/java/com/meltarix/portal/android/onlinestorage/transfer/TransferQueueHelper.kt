/*
 * Keeps the upload queue as rows of the upload_queue table, each with a state string from the
 * companion constants and an automatic flag. Every method that writes calls notifyChange, so
 * anything observing getUploadQueueUri can reload. The count methods read from the same table. The
 * uploads themselves are run by uploadService, which kickTransferServices starts.
 */
package com.meltarix.portal.android.onlinestorage.transfer

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.meltarix.portal.android.onlinestorage.mediabackup.SyncDatabaseHelper
import com.meltarix.portal.android.onlinestorage.transfer.service.UploadService
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * The upload queue: files waiting for, in or through an upload, the auto-backup's ones marked
 * automatic. Each change is announced on getUploadQueueUri().
 */
class TransferQueueHelper(private val context: Context, private val syncDatabaseHelper: SyncDatabaseHelper) {

    /**
     * This must be set before kickTransferServices runs. If it is not, the access fails inside the
     * Completable and is only logged as "Uploads failed".
     */
    lateinit var uploadService: UploadService

    fun getUploadQueueUri(): Uri = Uri.parse("content://" + context.packageName + ".cloud.transfers/upload")

    @Suppress("LongParameterList")
    fun enqueueUpload(localPath: String, name: String, size: Long, mediaId: Long, mediaType: Int, dateTaken: Long?,
                      accountId: String, parentId: String?, automatic: Boolean) {
        val values = ContentValues()
        values.put("local_path", localPath)
        values.put("name", name)
        values.put("size", size)
        values.put("media_id", mediaId)
        values.put("media_type", mediaType)
        values.put("date_taken", dateTaken)
        values.put("account_id", accountId)
        values.put("parent_id", parentId)
        values.put("automatic", automatic)
        // A new row always starts as PENDING, whatever else is passed.
        values.put("state", STATE_PENDING)
        syncDatabaseHelper.writableDatabase.insert("upload_queue", null, values)
        notifyChange()
    }

    fun setState(id: Long, state: String, error: String? = null) {
        val values = ContentValues()
        values.put("state", state)
        // Passing no error writes null into the column, which clears any earlier error.
        values.put("error", error)
        syncDatabaseHelper.writableDatabase.update("upload_queue", values, "_id = ?", arrayOf(id.toString()))
        notifyChange()
    }

    /**
     * This counts every state except CANCELLED (see count).
     */
    fun getNumberOfUploadItems(automatic: Boolean): Int = count(automatic, null)

    fun getNumberOfFinishedUploadItems(automatic: Boolean): Int = count(automatic, STATE_DONE)

    fun getNumberOfPermanentlyFailedUploadItems(automatic: Boolean): Int = count(automatic, STATE_FAILED)

    fun getNumberOfItems(automatic: Boolean, state: String): Int = count(automatic, state)

    fun clearErrorsAndFinishedInQueue() {
        // Only DONE, FAILED and CANCELLED rows are removed. PENDING and UPLOADING rows stay.
        syncDatabaseHelper.writableDatabase.delete("upload_queue", "state IN (?, ?, ?)",
            arrayOf(STATE_DONE, STATE_FAILED, STATE_CANCELLED))
        notifyChange()
    }

    fun retryFailedUploads() {
        val values = ContentValues()
        values.put("state", STATE_PENDING)
        // This resets failed rows of both kinds to PENDING. It does not start them;
        // kickTransferServices does.
        syncDatabaseHelper.writableDatabase.update("upload_queue", values, "state = ?", arrayOf(STATE_FAILED))
        notifyChange()
    }

    fun markAutoUploadItemsCancelled() {
        val values = ContentValues()
        values.put("state", STATE_CANCELLED)
        // Only automatic rows that are still PENDING are cancelled. A row already UPLOADING keeps
        // its state.
        syncDatabaseHelper.writableDatabase.update("upload_queue", values, "automatic = 1 AND state = ?",
            arrayOf(STATE_PENDING))
        notifyChange()
    }

    fun deleteAutoUploadItems() {
        // This removes automatic rows in any state, including ones being uploaded.
        syncDatabaseHelper.writableDatabase.delete("upload_queue", "automatic = 1", null)
        notifyChange()
    }

    /**
     * Runs the waiting uploads off the main thread.
     */
    fun kickTransferServices() {
        // The call runs on the IO scheduler and is not awaited. Errors are only logged.
        Completable.fromAction { uploadService.uploadPending() }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Timber.e(it, "Uploads failed") })
    }

    private fun count(automatic: Boolean, state: String?): Int {
        // For example, count(true, null) runs "automatic = ? AND state != ?" with ["1",
        // "CANCELLED"]. count(false, "DONE") runs "automatic = ? AND state = ?" with ["0",
        // "DONE"].
        val selection = "automatic = ?" + if (state == null) " AND state != ?" else " AND state = ?"
        val args = arrayOf(if (automatic) "1" else "0", state ?: STATE_CANCELLED)
        syncDatabaseHelper.readableDatabase.rawQuery("SELECT COUNT(*) FROM upload_queue WHERE $selection", args).use {
            // COUNT(*) always returns one row, so moving to the first row and reading column 0
            // gives the count, which is 0 for an empty table.
            it.moveToFirst()
            return it.getInt(0)
        }
    }

    fun notifyChange() {
        // There is no ContentObserver argument, so every observer registered on the URI is
        // notified.
        context.contentResolver.notifyChange(getUploadQueueUri(), null)
    }

    companion object {
        const val STATE_PENDING = "PENDING"
        const val STATE_UPLOADING = "UPLOADING"
        const val STATE_DONE = "DONE"
        const val STATE_FAILED = "FAILED"
        const val STATE_CANCELLED = "CANCELLED"
    }
}
