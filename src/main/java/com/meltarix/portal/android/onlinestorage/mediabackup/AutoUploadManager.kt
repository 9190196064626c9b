package com.meltarix.portal.android.onlinestorage.mediabackup

import android.content.Context
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.config.AutobackupConfig
import com.meltarix.portal.android.onlinestorage.mediabackup.mediaobserver.MediaContentObserverJobService
import com.meltarix.portal.android.onlinestorage.transfer.TransferQueueHelper
import java.util.concurrent.TimeUnit

/**
 * Starts and stops the auto-backup: the media observer job runs while there is a backup account,
 * no kill switch is on and the backup is not paused; otherwise the advertising job watches for new photos.
 */
class AutoUploadManager(
    private val context: Context,
    private val onlineStorageAccountManager: OnlineStorageAccountManager,
    private val autobackupConfig: AutobackupConfig,
    private val transferQueueHelper: TransferQueueHelper,
    private val syncDatabaseHelper: SyncDatabaseHelper,
    private val backupFolderCache: BackupFolderCache
) {

    private val preferences = context.getSharedPreferences("cloud_autoupload", Context.MODE_PRIVATE)

    val isPaused: Boolean
        get() = preferences.getLong(KEY_PAUSED_UNTIL, 0L) > System.currentTimeMillis()

    val isAutoUploadAllowed: Boolean
        get() = onlineStorageAccountManager.autobackupAccountId != null && !autobackupConfig.hardKillSwitch &&
            !autobackupConfig.softKillSwitch && !isPaused

    /**
     * Schedules the observer job and runs the waiting uploads while the backup may run, else
     * cancels the job and schedules the advertising job. forceRestart also looks for new media at once.
     */
    fun startOrStopAutoUpload(forceRestart: Boolean) {
        if (isAutoUploadAllowed) {
            MediaContentObserverJobService.stopMediaBackupAdvertisingJob(context)
            MediaContentObserverJobService.scheduleMediaBackupJob(context)
            if (forceRestart) {
                MediaUploader().startMediaBackupInBackground(context)
            } else {
                transferQueueHelper.kickTransferServices()
            }
        } else {
            MediaContentObserverJobService.stopMediaBackupJob(context)
            MediaContentObserverJobService.scheduleMediaBackupAdvertisingJob(context)
        }
    }

    fun pauseAutoUploadForOneDay() {
        preferences.edit().putLong(KEY_PAUSED_UNTIL, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)).apply()
        startOrStopAutoUpload(false)
        transferQueueHelper.notifyChange()
    }

    fun resumeAutoUpload() {
        preferences.edit().remove(KEY_PAUSED_UNTIL).apply()
        startOrStopAutoUpload(false)
        transferQueueHelper.notifyChange()
    }

    /**
     * Forgets the backup of the previous account: its queued uploads, the media already queued and
     * its backup folders.
     */
    fun clean() {
        transferQueueHelper.deleteAutoUploadItems()
        syncDatabaseHelper.resetAllMediaIds()
        backupFolderCache.reset()
    }

    companion object {
        private const val KEY_PAUSED_UNTIL = "paused_until"
    }
}
