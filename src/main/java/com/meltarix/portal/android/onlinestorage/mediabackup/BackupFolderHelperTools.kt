/*
 * Reconciles the folder table in SyncDatabaseHelper with the image and video buckets the
 * MediaStore reports. New buckets are stored, known ones get a fresh media count, and stored
 * buckets that no longer appear are deleted. CameraFolderDetector decides whether a newly seen
 * bucket starts enabled and with its sub-folders. A new folder that is not enabled is offered
 * through NotificationManager once the table already held folders. The two counters and
 * enableBackUpFolder read or change the same table.
 */
package com.meltarix.portal.android.onlinestorage.mediabackup

import android.content.Context
import android.provider.MediaStore
import com.meltarix.portal.android.onlinestorage.mediabackup.notification.NotificationManager

/**
 * Keeps the stored backup folders in step with the device's media folders. Camera folders are
 * backed up with their sub-folders from the start; a folder that appears later is offered by a
 * notification.
 */
class BackupFolderHelperTools(
    private val context: Context,
    private val syncDatabaseHelper: SyncDatabaseHelper,
    private val cameraFolderDetector: CameraFolderDetector,
    private val notificationManager: NotificationManager
) {

    /**
     * Both counters query the whole table again on each read.
     */
    val numberOfFoldersEnabledForBackup: Int
        get() = syncDatabaseHelper.queryAllFolders().count { it.isEnabled }

    val totalNumberOfFolders: Int
        get() = syncDatabaseHelper.queryAllFolders().size

    fun syncBackupFolders() {
        val stored = syncDatabaseHelper.queryAllFolders()
        // Keyed by bucket id, so each bucket has one entry however many files it holds; insertion
        // order follows the cursor.
        val buckets = LinkedHashMap<Int, BackupFolder>()
        context.contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            arrayOf(MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA),
            MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?, ?)",
            arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(), MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()),
            null
        )?.use {
            while (it.moveToNext()) {
                val bucketId = it.getInt(0)
                val known = buckets[bucketId]
                // The folder is the file's path without its last segment:
                // "/storage/emulated/0/DCIM/Camera/a.jpg" gives "/storage/emulated/0/DCIM/Camera".
                val path = it.getString(2).substringBeforeLast('/')
                val isCamera = cameraFolderDetector.isPossibleCameraFolder(path)
                // Each row rebuilds the entry with the count so far plus one, so three files give
                // mediaCount 3. lastMediaId is 0 so that all of a new folder's media count as new.
                buckets[bucketId] = BackupFolder(it.getString(1), bucketId, path, (known?.mediaCount ?: 0) + 1, 0L, isCamera, isCamera)
            }
        }
        // Covers folders with sub-folders included, both already stored ones and ones found in
        // this scan.
        val withSubfolders = (stored + buckets.values).filter { it.includeSubfolders && it.path != null }
        for (bucket in buckets.values) {
            val storedFolder = stored.firstOrNull { it.bucketId == bucket.bucketId }
            // The "/" keeps "/x/DCIM/Camera2" from matching "/x/DCIM/Camera". A bucket below such
            // a folder is neither stored nor refreshed nor offered, and since it is in buckets it
            // is not deleted either.
            if (withSubfolders.any { bucket.path!!.startsWith(it.path + "/") }) {
                continue
            }
            if (storedFolder == null) {
                syncDatabaseHelper.updateFolder(bucket)
                // Gives no notification on the first sync, when the table was empty, and none for
                // a camera folder, which starts enabled.
                if (stored.isNotEmpty() && !bucket.isEnabled) {
                    notificationManager.showNewFolderNotification(bucket)
                }
            } else {
                // Keeps the stored enabled flags and lastMediaId; only the count is refreshed.
                syncDatabaseHelper.updateFolder(storedFolder.copy(mediaCount = bucket.mediaCount))
            }
        }
        // Removes stored folders whose bucket no longer holds any image or video.
        syncDatabaseHelper.deleteFolders(stored.filter { !buckets.containsKey(it.bucketId) })
    }

    fun enableBackUpFolder(bucketId: Int) {
        // An unknown bucket id changes nothing.
        syncDatabaseHelper.queryAllFolders().firstOrNull { it.bucketId == bucketId }?.let {
            it.isEnabled = true
            syncDatabaseHelper.updateFolder(it)
        }
    }
}
