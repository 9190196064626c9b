/*
 * A WorkManager job that clears Glide's disk cache, started on demand through Enqueuer.
 */
package com.meltarix.portal.android.onlinestorage.workers

import android.content.Context
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.bumptech.glide.Glide

/**
 * Empties the disk cache of the thumbnails and previews.
 */
class GlideDiskCacheCleanUpWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters) {

    override fun doWork(): Result {
        // Glide needs clearDiskCache to run off the main thread, and a Worker's doWork runs on a
        // background thread.
        Glide.get(applicationContext).clearDiskCache()
        return Result.success()
    }

    class Enqueuer(private val context: Context) {
        fun enqueueDebug() {
            // Each call enqueues another one-time request with no constraints.
            WorkManager.getInstance(context).enqueue(OneTimeWorkRequestBuilder<GlideDiskCacheCleanUpWorker>().build())
        }
    }
}
