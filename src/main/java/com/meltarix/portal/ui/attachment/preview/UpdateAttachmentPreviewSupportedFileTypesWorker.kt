package com.meltarix.portal.ui.attachment.preview

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.network.MailCommunicatorProvider
import com.meltarix.portal.ui.attachment.AttachmentRepo
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Asks the preview service, with the first account, which file types it shows, and keeps them.
 */
class UpdateAttachmentPreviewSupportedFileTypesWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    lateinit var preferences: Preferences
    lateinit var mailCommunicatorProvider: MailCommunicatorProvider
    lateinit var attachmentRepo: AttachmentRepo

    init {
        ComponentProvider.getApplicationComponent().inject(this)
    }

    override fun doWork(): Result {
        val account = preferences.accounts.firstOrNull() ?: return Result.success()
        return try {
            val fileTypes = mailCommunicatorProvider.getMailCommunicator(account.uuid)
                .downloadSupportedTypesForAttachmentPreview().body()?.fileTypes
            if (fileTypes == null) {
                Result.retry()
            } else {
                attachmentRepo.storeSupportedFileTypes(fileTypes)
                Result.success()
            }
        } catch (e: Exception) {
            Timber.w(e, "Supported file types not updated")
            Result.retry()
        }
    }

    companion object {
        private const val WORKER_NAME = "UpdateAttachmentPreviewSupportedFileTypesWorker"

        /**
         * Once a day while online.
         */
        @JvmStatic
        fun schedule(context: Context) {
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORKER_NAME, ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequest.Builder(UpdateAttachmentPreviewSupportedFileTypesWorker::class.java, 1, TimeUnit.DAYS)
                    .setConstraints(constraints).build())
        }
    }
}
