/*
 * Runs as a WorkManager job that only writes a log line and reports success.
 */
package com.meltarix.portal.android.onlinestorage.monitoring

import android.content.Context
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import timber.log.Timber

/**
 * Hands the app-monitoring logs on; there is no monitoring service (README), so they are logged.
 */
class MonitoringLogWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters) {

    override fun doWork(): Result {
        Timber.i("Monitoring logs: no monitoring service to upload to")
        // Success means WorkManager neither retries nor reschedules this request.
        return Result.success()
    }

    class Enqueuer(private val context: Context) {
        fun enqueueDebug() {
            // Each call adds a new one-time request with no constraints, as the work is not
            // enqueued as unique.
            WorkManager.getInstance(context).enqueue(OneTimeWorkRequestBuilder<MonitoringLogWorker>().build())
        }
    }
}
