/*
 * Runs a WorkManager job that asks the tracking component's BrainEndpoint to send its pending
 * pixels. schedule enqueues this job under a fixed unique name. The job repeats every three hours
 * and runs only while a network connection is available.
 */
package com.meltarix.portal.android.mail.tracking.receiver

import android.content.Context

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.meltarix.portal.android.mail.tracking.TrackingModule

import java.util.concurrent.TimeUnit

import timber.log.Timber

class SendBrainPixelWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {
    override fun doWork(): Result {
        Timber.i("Going to send pixels to brain")
        // TrackingModule must already have built its injection component before this runs. The
        // worker reports success once forceSend returns.
        TrackingModule.getTrackingInjectionComponent().getBrainEndpoint().forceSend(context)
        return Result.success()
    }

    companion object {
        private const val WORKER_NAME = "BrainPixelWorker"

        @JvmStatic
        fun schedule(context: Context) {
            val constraints = Constraints.Builder().apply {
                setRequiredNetworkType(NetworkType.CONNECTED)
            }.build()
            val request = getWorkRequestBuilder()
                .setConstraints(constraints)
                .build()
            // With KEEP and the fixed name, repeated calls leave an already enqueued job and its
            // timing unchanged instead of adding a second one.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                WORKER_NAME,
                ExistingPeriodicWorkPolicy.KEEP,
                request
            )
        }

        private fun getWorkRequestBuilder(): PeriodicWorkRequest.Builder {
            return PeriodicWorkRequest.Builder(SendBrainPixelWorker::class.java, 3, TimeUnit.HOURS)
        }
    }
}
