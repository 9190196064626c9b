/*
 * Resumes paused automatic uploads after a delay: Enqueuer schedules a one-time WorkManager job,
 * and when that job runs, doWork asks the application's auto-upload manager to resume.
 */
package com.meltarix.portal.android.onlinestorage.mediabackup.ui

import android.content.Context
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import java.util.concurrent.TimeUnit

/**
 * Lets a paused auto-backup run again.
 */
class AutoUploadResumingWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters) {

    /**
     * Reports success whenever the resume call returns, so WorkManager won't retry it.
     */
    override fun doWork(): Result {
        ComponentProvider.getApplicationComponent().autoUploadManager.resumeAutoUpload()
        return Result.success()
    }

    class Enqueuer(private val context: Context) {
        /**
         * Resumes after the delay, in seconds.
         */
        fun enqueue(delaySeconds: Long) {
            // This is not unique work, so each call adds its own delayed request.
            WorkManager.getInstance(context).enqueue(
                OneTimeWorkRequestBuilder<AutoUploadResumingWorker>().setInitialDelay(delaySeconds, TimeUnit.SECONDS).build()
            )
        }
    }
}
