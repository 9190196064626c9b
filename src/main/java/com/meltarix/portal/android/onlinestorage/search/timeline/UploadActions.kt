package com.meltarix.portal.android.onlinestorage.search.timeline

import com.meltarix.portal.android.onlinestorage.mediabackup.AutoUploadManager

/**
 * Pauses the auto-backup for a day.
 */
class PauseUploadAction(private val autoUploadManager: AutoUploadManager) : () -> Unit {
    override fun invoke() = autoUploadManager.pauseAutoUploadForOneDay()
}

/**
 * Lets a paused auto-backup run again.
 */
class ResumeUploadAction(private val autoUploadManager: AutoUploadManager) : () -> Unit {
    override fun invoke() = autoUploadManager.resumeAutoUpload()
}
