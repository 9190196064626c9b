/*
 * Resolves the service ids of the backup root folder, under the account's root alias, and of a
 * month folder inside it, creating either one when it is missing. Each lookup goes through
 * folder(). It first checks BackupFolderCache under "parentId/name". Otherwise it lists the
 * parent's children over the backup account's client, creates the folder when absent, lists again
 * and caches the id. cleanBackupFolderCache clears every cached id at once.
 */
package com.meltarix.portal.android.onlinestorage.mediabackup

import android.content.Context
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.SmartDriveCommunicator
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.ErrorType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The backup account's folders the media go to: one root backup folder, and in it one folder per
 * month the media were taken in ("2024-05"). Their ids are cached.
 */
class BackupFolderManager(
    private val context: Context,
    private val onlineStorageAccountManager: OnlineStorageAccountManager,
    private val backupFolderCache: BackupFolderCache
) {

    /**
     * Throws when no backup account is set, or when the folder can neither be found nor made.
     */
    @Throws(SmartDriveException::class)
    fun getRootBackupFolderResKey(): String =
        folder(SmartDriveCommunicator.getAliases().root, context.getString(R.string.cloud_autobackup_root_folder_name))

    /**
     * A null date means now. Locale.US keeps the digits ASCII, and the month follows the default
     * time zone; a date in May 2024 gives "2024-05".
     */
    fun createFolderName(dateTaken: Long?): String =
        SimpleDateFormat("yyyy-MM", Locale.US).format(Date(dateTaken ?: System.currentTimeMillis()))

    /**
     * The month's folder, made when it does not exist yet.
     */
    @Throws(SmartDriveException::class)
    fun getCurrentBackupSubfolder(folderDate: String, isSubfolderFull: Boolean): String =
        folder(getRootBackupFolderResKey(), folderDate)

    fun cleanBackupFolderCache() {
        backupFolderCache.reset()
    }

    private fun folder(parentId: String, name: String): String {
        // A cache hit returns without any request to the service.
        backupFolderCache.get("$parentId/$name")?.let { return it }
        val client = (onlineStorageAccountManager.autobackupAccount
            ?: throw SmartDriveException(ErrorType.UNKNOWN, "No backup account")).restFsClient
        // Only containers with exactly this name count, so a file of the same name is not taken
        // for the folder.
        var id = find(client.performContainerSync(parentId, "").info.children, name)
        if (id == null) {
            try {
                client.performCreateFolder(parentId, name)
            } catch (e: SmartDriveException) {
                // A duplicate-folder error means the folder exists by now; it is ignored and the
                // folder is looked up again below. Any other error propagates.
                if (e.type != ErrorType.GENERAL_DUPLICATE_FOLDER) throw e
            }
            // If the folder still cannot be listed after creating it, the call fails rather than
            // returning no id.
            id = find(client.performContainerSync(parentId, "").info.children, name)
                ?: throw SmartDriveException(ErrorType.GENERAL_DATA_INCONSISTENT, "Backup folder missing")
        }
        // Only an id actually found is cached, keyed by parent and name, so equal names under
        // different parents do not collide.
        backupFolderCache.put("$parentId/$name", id)
        return id
    }

    private fun find(children: List<com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResponseInfo.Info>?, name: String) =
        children?.firstOrNull { it.isContainer && it.name == name }?.id
}
