/*
 * For each folder enabled in SyncDatabaseHelper, it queries the MediaStore for images and videos
 * whose id is above the folder's lastMediaId. Each one is enqueued as an upload for the backup
 * account through TransferQueueHelper. The advanced lastMediaId is stored, and finally the upload
 * service runs the pending items. startMediaBackupInBackground runs the same on the io scheduler
 * and logs any failure.
 */
package com.meltarix.portal.android.onlinestorage.mediabackup

import android.content.Context
import android.provider.MediaStore
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Puts the photos and videos that are new in the folders enabled for backup into the upload queue
 * for the backup account, then runs the uploads. Blocks.
 */
class MediaUploader {

    fun startMediaBackup(context: Context) {
        val component = ComponentProvider.getApplicationComponent()
        // Nothing happens when uploads are not allowed or no backup account is set.
        if (!component.autoUploadManager.isAutoUploadAllowed) {
            return
        }
        val accountId = component.onlineStorageAccountManager.autobackupAccountId ?: return
        val syncDatabaseHelper = component.syncDatabaseHelper
        for (folder in syncDatabaseHelper.queryAllFolders().filter { it.isEnabled }) {
            // The full selection reads "type IN (?, ?) AND _id > ? AND (bucket_id = ?", optionally
            // extended by " OR _data LIKE ?", and the closing ")" is added in the query call.
            var selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?, ?) AND " + MediaStore.MediaColumns._ID +
                " > ? AND (" + MediaStore.MediaColumns.BUCKET_ID + " = ?"
            val args = mutableListOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString(), folder.lastMediaId.toString(), folder.bucketId.toString())
            if (folder.includeSubfolders) {
                selection += " OR " + MediaStore.MediaColumns.DATA + " LIKE ?"
                // A path "/x/DCIM" adds "/x/DCIM/%", which matches files at any depth below it;
                // the id condition still applies to them.
                args += folder.path + "/%"
            }
            // Sorted by _ID ascending, so lastMediaId ends at the highest id read for this folder.
            context.contentResolver.query(
                MediaStore.Files.getContentUri("external"),
                arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.SIZE, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.MediaColumns.DATE_TAKEN),
                "$selection)", args.toTypedArray(), MediaStore.MediaColumns._ID
            )?.use {
                while (it.moveToNext()) {
                    // Advanced only in memory; it is written back once the cursor is done.
                    folder.lastMediaId = it.getLong(0)
                    // A null DATE_TAKEN is passed as null rather than 0.
                    component.transferQueueHelper.enqueueUpload(it.getString(1), it.getString(2), it.getLong(3), it.getLong(0),
                        it.getInt(4), if (it.isNull(5)) null else it.getLong(5), accountId.value, null, true)
                }
            }
            // Runs for every enabled folder, even when nothing new was found.
            syncDatabaseHelper.updateFolder(folder)
        }
        // Runs after all folders, even when nothing was enqueued in this call.
        component.uploadService.uploadPending()
    }

    fun startMediaBackupInBackground(context: Context) {
        // The error handler is needed because a failure without one would reach RxJava's global
        // error handler.
        Completable.fromAction { startMediaBackup(context) }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Timber.e(it, "Media backup failed") })
    }
}
