/*
 * Works through the upload_queue table one row at a time, oldest _id first. uploadPending asks
 * nextPending for a row, marks it as uploading, hands it to upload, and then marks it done or
 * failed. nextPending reads the row into an Item and leaves out automatic rows while
 * isAutoUploadAllowed returns false. upload builds a fresh repository for each item and creates
 * the file at the service through it. It then sends the bytes with the account's REST client and
 * reports the new resource back to the repository.
 */
package com.meltarix.portal.android.onlinestorage.transfer.service

import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.mediabackup.SyncDatabaseHelper
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.ErrorType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.UploadFile
import com.meltarix.portal.android.onlinestorage.transfer.TransferQueueHelper
import timber.log.Timber
import java.io.File
import java.io.IOException

/**
 * Works through the upload queue, one file at a time: a backed-up file already at the service is
 * skipped; otherwise the file is created there (UploadRepository settles name conflicts) and its
 * bytes are sent. Automatic uploads wait while auto-backup may not run.
 */
class UploadService(
    private val onlineStorageAccountManager: OnlineStorageAccountManager,
    private val transferQueueHelper: TransferQueueHelper,
    private val syncDatabaseHelper: SyncDatabaseHelper,
    private val uploadRepositoryFactory: () -> UploadRepository,
    private val isAutoUploadAllowed: () -> Boolean
) {

    /**
     * Locks on this instance's monitor, so two callers cannot run the loop at once and read the
     * same pending row.
     */
    @Synchronized
    fun uploadPending() {
        while (true) {
            // The loop ends once nextPending finds no pending row. Every pass must move its row
            // out of the pending state, because a row left pending would be read again.
            val item = nextPending() ?: return
            // Marking the row first takes it out of nextPending's selection while its upload runs.
            transferQueueHelper.setState(item.id, TransferQueueHelper.STATE_UPLOADING)
            try {
                upload(item)
                // Also reached when upload skips a file that is already backed up.
                transferQueueHelper.setState(item.id, TransferQueueHelper.STATE_DONE)
            } catch (e: SmartDriveException) {
                Timber.e(e, "Upload of %s failed", item.name)
                // The exception's error type name is stored with the failed state. For example, a
                // removed account gives UNKNOWN.
                transferQueueHelper.setState(item.id, TransferQueueHelper.STATE_FAILED, e.type.name)
            } catch (e: IOException) {
                Timber.e(e, "Upload of %s failed", item.name)
                // Read and write errors are stored as a network error.
                transferQueueHelper.setState(item.id, TransferQueueHelper.STATE_FAILED, ErrorType.NETWORK.name)
            }
        }
    }

    private fun upload(item: Item) {
        // Builds a new repository for each item and initialises it with that item's account and
        // media data before any other call.
        val repository = uploadRepositoryFactory()
        repository.initialize(AccountId(item.accountId), item.automatic, null, item.dateTaken, item.mediaId, item.mediaType)
        val file = UploadFile(File(item.localPath))
        // Only automatic uploads are checked against the server, so a manual upload of the same
        // file is sent again.
        if (item.automatic && repository.isFileAlreadyBackedUpToTheServer(file)) {
            Timber.d("%s is backed up already", item.name)
            return
        }
        // Creates the resource under parentId and returns where its content goes. This happens
        // before the account lookup below.
        val resource = repository.getUploadUrl(null, item.parentId, item.name, item.size, false, true)
        // An account that is gone by now fails the item with ErrorType.UNKNOWN through
        // uploadPending's handler.
        val account = onlineStorageAccountManager.getAccount(AccountId(item.accountId))
            ?: throw SmartDriveException(ErrorType.UNKNOWN, "Account is removed")
        account.restFsClient.performUploadContent(resource.uploadUri, file.file)
        // Automatic uploads are reported against the current backup subfolder, and the others
        // against the folder they were queued into.
        repository.notifyResourceUpdate(
            if (item.automatic) repository.getCurrentBackupSubfolder(false) else item.parentId, resource
        )
    }

    private fun nextPending(): Item? {
        // While auto-upload is not allowed, automatic rows stay pending and are not read. For
        // example, pending rows 3 (automatic) and 5 (manual) give row 5.
        val selection = if (isAutoUploadAllowed()) "state = ?" else "state = ? AND automatic = 0"
        // Orders by _id with a limit of 1, so the oldest pending row comes first. use closes the
        // cursor on every path.
        syncDatabaseHelper.readableDatabase.query("upload_queue", null, selection,
            arrayOf(TransferQueueHelper.STATE_PENDING), null, null, "_id", "1").use {
            if (!it.moveToFirst()) return null
            // A null date_taken stays null rather than becoming 0, and automatic is true only for
            // the value 1.
            return Item(
                it.getLong(it.getColumnIndexOrThrow("_id")),
                it.getString(it.getColumnIndexOrThrow("local_path")),
                it.getString(it.getColumnIndexOrThrow("name")),
                it.getLong(it.getColumnIndexOrThrow("size")),
                it.getLong(it.getColumnIndexOrThrow("media_id")),
                it.getInt(it.getColumnIndexOrThrow("media_type")),
                if (it.isNull(it.getColumnIndexOrThrow("date_taken"))) null else it.getLong(it.getColumnIndexOrThrow("date_taken")),
                it.getString(it.getColumnIndexOrThrow("account_id")),
                it.getString(it.getColumnIndexOrThrow("parent_id")),
                it.getInt(it.getColumnIndexOrThrow("automatic")) == 1
            )
        }
    }

    /**
     * Holds one upload_queue row; parentId and dateTaken may be null.
     */
    private class Item(
        val id: Long, val localPath: String, val name: String, val size: Long, val mediaId: Long, val mediaType: Int,
        val dateTaken: Long?, val accountId: String, val parentId: String?, val automatic: Boolean
    )
}
