/*
 * Periodically refreshes the stored post-avise state of each account that has the POST_AVISE
 * feature enabled. schedule builds a network-constrained periodic request whose interval comes
 * from TimeoutConfigBlock and enqueues it under one unique name. WorkManager then constructs the
 * worker, whose init fills the three injected fields. doWork then runs on the IO dispatcher, asks
 * the request manager for each eligible account's status and stores it on that account.
 */
package com.meltarix.portal.jobs

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.featuretoggle.FeatureEnum
import com.meltarix.portal.featuretoggle.FeatureManager
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.manager.TimeoutConfigBlock
import com.meltarix.portal.ui.post.PostAviseRequestManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The suppression covers the android.util.Log call in schedule, which logs directly instead of
 * through Timber.
 */
@SuppressLint("LogNotTimber")
class PostAviseUserStateUpdateWorker(
    context: Context,
    workerParameters: WorkerParameters,
) : CoroutineWorker(context, workerParameters) {

    @Inject
    internal lateinit var postAviseRequestManager: PostAviseRequestManager

    @Inject
    internal lateinit var preferences: Preferences

    @Inject
    internal lateinit var featureManager: FeatureManager

    init {
        // Injection runs at construction so the lateinit fields are set before WorkManager calls
        // doWork; reading them unset would throw UninitializedPropertyAccessException.
        ComponentProvider.getApplicationComponent().inject(this)
    }

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            Timber.i("Periodic work is executing")

            val accounts = preferences.accounts

            return@withContext try {
                // Accounts without POST_AVISE are skipped; if none are eligible, the loop does
                // nothing and the work still reports success.
                accounts.filter {
                    featureManager.isFeatureActivatedForAccount(it, FeatureEnum.POST_AVISE)
                }.forEach {
                    it.storePostAviseState(postAviseRequestManager.getPostAviseStatus(it.uuid))
                }
                Result.success()
            } catch (e: Exception) {
                // Any exception stops the loop at that account. States already stored for earlier
                // accounts stay stored, and later accounts are not requested. Retry makes
                // WorkManager repeat the whole pass after backoff.
                Timber.w(e, "failed to request DPAG State, lets retry")
                return@withContext Result.retry()
            }
        }
    }

    companion object {
        private const val WORKER_NAME = "PostAviseUserStateUpdateWorker"

        @JvmStatic
        fun schedule(context: Context) {
            Log.v("PostAviseUserWorker", "post avise update scheduled")
            // With KEEP, once the unique work exists, later calls leave the queued request and its
            // interval untouched, so a changed timeout only applies after that work is cancelled.
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
                .let { constraints ->
                    getRequestWorkerBuilder(context)
                        .setConstraints(constraints)
                        .build()
                }
                .also { workRequest ->
                    WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                        WORKER_NAME,
                        ExistingPeriodicWorkPolicy.KEEP,
                        workRequest,
                    )
                }
        }

        private fun getRequestWorkerBuilder(context: Context): PeriodicWorkRequest.Builder {
            // The timeout value is used as the repeat interval in milliseconds; WorkManager raises
            // any interval below its 15-minute minimum to that minimum.
            return PeriodicWorkRequest.Builder(
                PostAviseUserStateUpdateWorker::class.java,
                TimeoutConfigBlock.getPostAviseTimeout(context),
                TimeUnit.MILLISECONDS,
            )
        }
    }
}
