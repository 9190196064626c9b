/*
 * Runs as a background WorkManager job that brings the default account's news-push subscription in
 * line with a feature toggle. schedule() enqueues one unique, network-constrained run. When that
 * run executes, the constructor injects the toggle manager and preferences. doWork() then reads
 * the stored subscription type and registers or unregisters through a command. It reports success,
 * retry or failure.
 */
package com.meltarix.portal.jobs

import android.content.Context

import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.meltarix.portal.account.Preferences
import com.meltarix.portal.featuretoggle.FeatureEnum
import com.meltarix.portal.featuretoggle.FeatureManager
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.magazine.preferences.MagazinePreferenceManager
import com.meltarix.portal.magazine.push.RegisterNewsPushCommand
import com.meltarix.portal.magazine.push.SubscriptionType
import com.meltarix.portal.magazine.push.UnregisterNewsPushCommand

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NewsPushSubscriptionUpdateWorker(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    @Inject
    internal lateinit var featureManager: FeatureManager

    @Inject
    internal lateinit var preferences: Preferences
    /**
     * Created directly rather than injected, one per worker instance.
     */
    private val magazinePreferenceManager = MagazinePreferenceManager()

    init {
        // Injection runs during construction, so both lateinit fields are set before WorkManager
        // calls doWork().
        ComponentProvider.getApplicationComponent().inject(this)
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // With no default account the let block is skipped and the job reports success, so nothing
        // is retried.
        val defaultAccount = preferences.defaultAccount
        defaultAccount?.let { account ->
            try {
                // When the toggle is on, only an unsubscribed user is given the NEWS_BADGE
                // subscription. When it is off, only a NEWS_BADGE subscription is removed, so any
                // other stored type is left untouched in both branches.
                if (featureManager.isFeatureEnabled(FeatureEnum.BREAKING_NEWS_ALWAYS_SUBSCRIBED)) {
                    if (magazinePreferenceManager.getSubscriptionType() == SubscriptionType.NOT_SUBSCRIBED) {
                        RegisterNewsPushCommand(account, SubscriptionType.NEWS_BADGE).doCommand()
                    }
                } else {
                    if (magazinePreferenceManager.getSubscriptionType() == SubscriptionType.NEWS_BADGE) {
                        UnregisterNewsPushCommand(account, magazinePreferenceManager.getSubscriptionType()).doCommand()
                    }
                }
            } catch (e: Exception) {
                // An exception from the toggle check, the preference read or either command
                // becomes a retry or a failure instead of propagating.
                return@withContext retryOrFailJobWorker()
            }
        }
        return@withContext Result.success()
    }

    private fun retryOrFailJobWorker(): Result {
        // runAttemptCount starts at 0, so runs with counts 0 through 4 request a retry. The sixth
        // run (count 5) fails for good, which allows at most six attempts.
        return if (runAttemptCount < RETRY_ATTEMPT_COUNT) {
            Result.retry()
        } else {
            Result.failure()
        }
    }

    companion object {
        private const val RETRY_ATTEMPT_COUNT = 5
        private const val WORKER_NAME = "NewsPushSubscriptionUpdateWorker"

        @JvmStatic
        fun schedule(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val workRequest = OneTimeWorkRequest.Builder(NewsPushSubscriptionUpdateWorker::class.java)
                .setConstraints(constraints)
                .build()
            // REPLACE cancels any pending or running work with this name, so repeated scheduling
            // leaves only the newest request.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORKER_NAME, ExistingWorkPolicy.REPLACE, workRequest)
        }
    }
}
