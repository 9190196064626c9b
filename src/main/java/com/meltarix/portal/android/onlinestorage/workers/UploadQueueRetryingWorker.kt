/*
 * A WorkManager job that asks the queue helper to retry failed uploads and then works through the
 * upload queue with the component's upload service. It is started through Enqueuer.
 */
package com.meltarix.portal.android.onlinestorage.workers

import android.content.Context
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider

/**
 * Puts the failed uploads back into the queue and runs the queue.
 */
class UploadQueueRetryingWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters) {

    override fun doWork(): Result {
        val component = ComponentProvider.getApplicationComponent()
        // Comes before uploadPending, so any rows it puts back are read in the same run.
        component.transferQueueHelper.retryFailedUploads()
        component.uploadService.uploadPending()
        // Failures of single uploads are kept in the queue rows, so the job reports success.
        return Result.success()
    }

    class Enqueuer(private val context: Context) {
        fun enqueueDebug() {
            // Each call enqueues another one-time request with no constraints.
            WorkManager.getInstance(context).enqueue(OneTimeWorkRequestBuilder<UploadQueueRetryingWorker>().build())
        }
    }
}
