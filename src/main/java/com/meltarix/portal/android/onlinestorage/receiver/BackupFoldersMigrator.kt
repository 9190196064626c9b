/*
 * Migrates stored backup folders so that camera folders also back up their sub-folders. It reads
 * every folder from the sync database and flags each folder the detector accepts as a possible
 * camera folder, saving it right away. It then deletes each stored folder that lies beneath one of
 * those camera folders. Marking must run first, because its returned list of camera folders is
 * what the removal step matches against, and nothing happens at all when the database holds no
 * folders.
 */
package com.meltarix.portal.android.onlinestorage.receiver

import com.meltarix.portal.android.onlinestorage.mediabackup.BackupFolder
import com.meltarix.portal.android.onlinestorage.mediabackup.CameraFolderDetector
import com.meltarix.portal.android.onlinestorage.mediabackup.SyncDatabaseHelper
import timber.log.Timber

class BackupFoldersMigrator {

    fun migrateCameraBackupFolderToIncludeSubfolders(
        syncDatabaseHelper: SyncDatabaseHelper,
        cameraFolderDetector: CameraFolderDetector
    ) {
        val backupFolders = syncDatabaseHelper.queryAllFolders()
        if (backupFolders.isNotEmpty()) {
            val cameraFolders = markCameraFoldersToIncludeSubfolders(
                syncDatabaseHelper,
                cameraFolderDetector,
                backupFolders
            )

            removeCameraSubfolders(syncDatabaseHelper, backupFolders, cameraFolders)
        }
    }

    private fun markCameraFoldersToIncludeSubfolders(
        syncDatabaseHelper: SyncDatabaseHelper,
        cameraFolderDetector: CameraFolderDetector,
        backupFolders: List<BackupFolder>
    ): List<BackupFolder> {
        val cameraFolders: MutableList<BackupFolder> = mutableListOf()
        for (backupFolder in backupFolders) {
            if (cameraFolderDetector.isPossibleCameraFolder(backupFolder.path)) {
                // The flag is set on the same object held in backupFolders and written back at
                // once, so there is one database update per camera folder.
                backupFolder.includeSubfolders = true
                cameraFolders += backupFolder
                Timber.i("Found a camera folder %s, enabling sub-folders", backupFolder.path)
                syncDatabaseHelper.updateFolder(backupFolder)
            }
        }
        return cameraFolders
    }

    private fun removeCameraSubfolders(
        syncDatabaseHelper: SyncDatabaseHelper,
        backupFolders: List<BackupFolder>,
        cameraFolders: List<BackupFolder>
    ) {
        val foldersToDelete: MutableList<BackupFolder> = mutableListOf()
        for (backupFolderToCheck in backupFolders) {
            for (cameraFolder in cameraFolders) {
                // The contains check keeps a folder from being added twice. For example, with
                // camera folders /DCIM/Camera and /DCIM/Camera/Sub, the folder /DCIM/Camera/Sub/x
                // matches both. The inner camera folder /DCIM/Camera/Sub is itself added as a
                // sub-folder of /DCIM/Camera.
                if (!foldersToDelete.contains(backupFolderToCheck)) {
                    if (isCameraSubfolder(cameraFolder, backupFolderToCheck)) {
                        foldersToDelete.add(backupFolderToCheck)
                    }
                }
            }
        }

        // deleteFolders is still called when no sub-folders were found, with an empty list.
        Timber.i("Will clean up %s sub-folders of camera folders", foldersToDelete.size)
        syncDatabaseHelper.deleteFolders(foldersToDelete)
    }

    private fun isCameraSubfolder(
        cameraFolder: BackupFolder,
        backupFolderToCheck: BackupFolder
    ): Boolean {
        // Null paths never match, and an equal path is excluded so a camera folder is never
        // deleted as its own sub-folder. The separator keeps "/DCIM/Camera2" from counting as a
        // sub-folder of "/DCIM/Camera".
        return backupFolderToCheck.path != null &&
            (cameraFolder.path != null) &&
            (
            backupFolderToCheck.path !=
                cameraFolder.path
            ) &&
            backupFolderToCheck.path!!.startsWith(cameraFolder.path!! + "/")
    }
}
