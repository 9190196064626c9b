/*
 * Sends the mails waiting in an account's outbox as WorkManager background work. Enqueuer starts a
 * run with no constraints under one unique work name per account. The worker runs in the
 * foreground, copies the old outbox into the current one once, guarded by a preference flag, and
 * then syncs. A recoverable failure in that run queues a second run under another unique name that
 * waits for a network and retries with backoff. Other failures are reported and tracked, and the
 * companion's LiveData watches both names for an account.
 */
package com.meltarix.portal.android.mail.outboxsync

import android.content.Context
import android.content.SharedPreferences
import androidx.core.app.NotificationCompat
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.WorkerParameters
import com.meltarix.portal.android.mail.outboxsync.R
import com.meltarix.portal.android.mail.outboxsync.operation.OutboxSyncOperation
import com.meltarix.portal.android.mail.outboxsync.operation.exception.NonPermanentException
import com.meltarix.portal.android.mail.outboxsync.tracking.MAIL_SEND_ENQUEUE
import com.meltarix.portal.android.mail.outboxsync.tracking.MAIL_SEND_EXCEPTION
import com.meltarix.portal.android.mail.outboxsync.tracking.NetworkStateTrackingHelper
import com.meltarix.portal.android.mail.tracking.Tracker
import com.meltarix.portal.coroutine.CustomScope
import dagger.Reusable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

class OutboxSyncWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    /**
     * Holds only the old-outbox migration flag, which doWork and migrateOldOutbox both read.
     */
    private val migrationPreferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCE_OUTBOX_MIGRATION, Context.MODE_PRIVATE)

    @Inject
    internal lateinit var outboxSyncOperation: OutboxSyncOperation

    @Inject
    internal lateinit var outboxSyncModuleAdapter: OutboxSyncModuleAdapter

    @Inject
    internal lateinit var outboxRepo: OutboxRepo

    @Inject
    internal lateinit var tracker: Tracker

    @Inject
    internal lateinit var networkStateTrackingHelper: NetworkStateTrackingHelper

    init {
        // Fills the lateinit fields above; reading one before this has run would throw.
        OutboxSyncModule.outboxSyncComponent.inject(this)
    }

    /**
     * Returns success both when there is nothing to do and when the sync finishes. Retry comes
     * only from a recoverable failure in a network-constrained run.
     */
    override suspend fun doWork(): Result {
        // -333 is used when no account id was passed
        val accountId = inputData.getLong(KEY_ACCOUNT_ID, -333L)
        // Set when the work was rescheduled with a network constraint.
        val hasNetworkConstraint = inputData.getBoolean(KEY_NETWORK_CONSTRAINT, false)
        return try {
            val areMailsInOutbox = outboxRepo.areMailsInOutbox(accountId)
            val isOldOutboxMigrated = migrationPreferences.getBoolean(OLD_OUTBOX_MIGRATED, false)
            // Work is skipped only when the outbox is empty and migration is done. For example, an
            // empty outbox with the flag still false goes on, because migration may fill the
            // outbox before the sync.
            if (areMailsInOutbox || isOldOutboxMigrated.not()) {
                // The notification is set before migration and sync, so both run as foreground
                // work.
                setForeground(createForegroundInfo())
                migrateOldOutbox(accountId)
                outboxSyncOperation.syncOutbox(accountId)
            }
            Result.success()
        } catch (e: NonPermanentException) {
            Timber.e(e)
            //send mail failed due to recoverable problem
            if (hasNetworkConstraint) {
                //current attempt already ran with the network constraint
                //work manager will try to send it again according to the backoff policy
                Result.retry()
            } else {
                //current attempt had no network constraint.
                reScheduleWorkerWithNetworkConstraint(accountId)
                // A failure should not cause any immediate action here because
                // there is a worker waiting for network availability.
                Result.failure()
            }
        } catch (e: CancellationException) {
            // CancellationException is an Exception, so without this branch a stopped run would
            // fall into the branch below and be reported and tracked as a send error.
            throw e
        } catch (e: Exception) {
            // here is a non recoverable problem. no further sending attempt needed
            Timber.e(e)
            outboxSyncModuleAdapter.reportHandledCrash(OutboxSyncException(e))

            // The result reads like "connectiontype=<label>&errtype=IOException", using the simple
            // class name of the thrown exception.
            val trackingExceptionsData =
                CONNECTION_TYPE_LABEL + networkStateTrackingHelper.getNetworkConnectionLabel() +
                    "&errtype=" + e::class.java.simpleName
            tracker.callTracker(
                accountId,
                MAIL_SEND_EXCEPTION,
                trackingExceptionsData
            )

            Result.failure()
        }
    }

    /**
     * The new run carries KEY_NETWORK_CONSTRAINT = true, so a recoverable failure in it returns
     * retry instead of queuing yet another run.
     */
    private fun reScheduleWorkerWithNetworkConstraint(accountId: Long) {
        val networkConstraint =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val data = Data.Builder().put(KEY_ACCOUNT_ID, accountId)
            .put(KEY_NETWORK_CONSTRAINT, true)
            .build()

        val uploadWorkRequest: OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<OutboxSyncWorker>()
                .setInputData(data)
                .setConstraints(networkConstraint)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build()

        // This uses the "$TAG.$accountId" name, not Enqueuer's name. APPEND_OR_REPLACE chains this
        // run after unfinished work of the same name, and starts a fresh chain if that work failed
        // or was cancelled.
        WorkManager.getInstance(applicationContext).enqueueUniqueWork(
            "$TAG.$accountId",
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            uploadWorkRequest
        )
    }

    private suspend fun migrateOldOutbox(accountId: Long) {
        // The flag is read again here, so a run started with the flag already true returns at
        // once.
        val isOldOutboxMigrated = migrationPreferences.getBoolean(OLD_OUTBOX_MIGRATED, false)
        if (isOldOutboxMigrated) {
            return
        }
        Timber.v("Start migrateOldOutbox for account %s", accountId)

        // The ids already in the outbox are noted before copying, so the rollback below can tell
        // copies from mails that were there before. For example, the outbox holds {1,2}, mail 3 is
        // copied and the next copy fails: {1,2,3} - {1,2} = {3} gets deleted.
        val outboxMailIds = outboxRepo.getOutboxMails(accountId).map { it.id }.toSet()
        try {
            val oldMails = outboxRepo.getMailDbOutboxMails(accountId)
            Timber.v("Found %s mails for migration", oldMails.size)

            oldMails.forEach {
                outboxRepo.saveMail(it.first, it.second)
            }
            // Set only after every mail was copied, so a failed copy is tried again on a later
            // run. commit = true writes the flag synchronously before syncOutbox starts.
            migrationPreferences.edit(commit = true) {
                putBoolean(OLD_OUTBOX_MIGRATED, true)
            }
            // This runs after the flag is set. If it throws, the catch sees the flag as true and
            // keeps the copies, and later runs skip migration, so the old outbox is not read
            // again.
            outboxRepo.cleanMailDbOutbox(accountId)
        } catch (e: Exception) {
            Timber.e(e, "migrateOldOutbox for account %s", accountId)
            // After a failed copy the old outbox still holds every mail, so the copies made before
            // the failure are taken out again: the next try copies, and so sends, each mail once.
            if (!migrationPreferences.getBoolean(OLD_OUTBOX_MIGRATED, false)) {
                // Only ids added since the snapshot are deleted, so mails that were already in the
                // outbox are kept.
                outboxRepo.deleteMails(outboxRepo.getOutboxMails(accountId).map { it.id }.toSet() - outboxMailIds, accountId)
            }
        }
    }

    /**
     * Builds an ongoing, low-priority, local-only notification that the user cannot swipe away,
     * under the fixed FOREGROUND_NOTIFICATION_ID for each run.
     */
    private fun createForegroundInfo(): ForegroundInfo {
        val notification = NotificationCompat.Builder(
            applicationContext,
            MISC_NOTIFICATION_CHANNEL_ID
        )
            .setContentTitle(
                applicationContext.getString(R.string.outbox_sync_notification_content_title)
            )
            .setContentText(applicationContext.getString(R.string.outbox_sync_notification_content_text))
            .setSmallIcon(com.meltarix.portal.android.mail.outboxsync.R.drawable.notification_icon_outbox_sync)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
            .setAutoCancel(false)
            .setLocalOnly(true)
            .build()

        return ForegroundInfo(FOREGROUND_NOTIFICATION_ID, notification)
    }

    /**
     * Each enqueue call returns at once and does its work on the IO dispatcher. The mutex makes
     * the running check, the cancelling and the enqueue of one call finish before another call
     * starts.
     */
    @Reusable
    class Enqueuer(
        context: Context,
        private val tracker: Tracker,
        private val networkStateTrackingHelper: NetworkStateTrackingHelper
    ) {
        private val scope = CustomScope()
        private val mutex = Mutex()
        private val workManager: WorkManager = WorkManager.getInstance(context)

        /**
         * Starts OutboxSync for the account.
         * Cancels the account's work first if some of it is running, then enqueues
         * the new work with Constraints#NONE.
         */
        fun enqueue(accountId: Long) {
            scope.launch(Dispatchers.IO) {
                mutex.withLock {
                    // Backoff is linear from 30 seconds, unlike the exponential backoff of the
                    // network-constrained run.
                    val uploadWorkRequest: OneTimeWorkRequest =
                        OneTimeWorkRequestBuilder<OutboxSyncWorker>()
                            .setInputData(
                                Data.Builder().put(KEY_ACCOUNT_ID, accountId)
                                    .put(KEY_NETWORK_CONSTRAINT, false)
                                    .build()
                            )
                            .setConstraints(Constraints.NONE)
                            .setBackoffCriteria(BackoffPolicy.LINEAR, 30, TimeUnit.SECONDS)
                            .build()

                    val tagWithNetworkConstraint = "$TAG.$accountId"
                    val tagNoNetworkConstraint = "$TAG_NO_NETWORK_CONSTRAINT.$accountId"

                    // Checks both names, because an account's work may be running as the first run
                    // or as the network-constrained one.
                    fun hasRunningWork(): Boolean {
                        val query = WorkQuery.Builder
                            .fromUniqueWorkNames(listOf(tagWithNetworkConstraint, tagNoNetworkConstraint))
                            .build()

                        // get() blocks until WorkManager answers, which is acceptable here since
                        // the coroutine is on Dispatchers.IO.
                        val workInfoList = workManager.getWorkInfos(query).get()
                        return workInfoList.any { it.state == WorkInfo.State.RUNNING }
                    }

                    // cancel work
                    if (hasRunningWork()) {
                        // Cancelling the network-constrained name too stops a run that is waiting
                        // for a network, since the new request takes over its job.
                        workManager.cancelUniqueWork(tagWithNetworkConstraint)
                        workManager.cancelUniqueWork(tagNoNetworkConstraint)
                    }

                    // enqueue
                    workManager.enqueueUniqueWork(
                        tagNoNetworkConstraint,
                        ExistingWorkPolicy.APPEND_OR_REPLACE,
                        uploadWorkRequest
                    )

                    tracker.callTracker(
                        accountId,
                        MAIL_SEND_ENQUEUE,
                        CONNECTION_TYPE_LABEL + networkStateTrackingHelper.getNetworkConnectionLabel()
                    )
                }
            }
        }
    }

    companion object {
        private const val TAG = "OutboxSyncWorker"
        private const val TAG_NO_NETWORK_CONSTRAINT = "OutboxSyncWorkerNoNetworkConstraint"
        const val NOTIFICATION_TAG = "outbox_sync"
        const val MISC_NOTIFICATION_CHANNEL_ID = "misc_channel"

        private const val KEY_ACCOUNT_ID = "account.id"
        private const val KEY_NETWORK_CONSTRAINT = "network.constraint"

        /**
         * This key has no account suffix, so one stored value covers every account.
         */
        private const val OLD_OUTBOX_MIGRATED = "is_migrated"
        private const val PREFERENCE_OUTBOX_MIGRATION = "outbox_migration"
        private const val CONNECTION_TYPE_LABEL = "connectiontype="
        private const val FOREGROUND_NOTIFICATION_ID = 957654389

        /**
         * Watches both unique names for the account, so an observer sees the work whichever of the
         * two runs is active.
         */
        @JvmStatic
        fun getOutboxSyncWorkerStatusLiveData(
            context: Context,
            accountId: Long
        ): LiveData<MutableList<WorkInfo>> {
            return WorkManager.getInstance(context).getWorkInfosLiveData(
                WorkQuery.Builder
                    .fromUniqueWorkNames(
                        listOf(
                            "$TAG.$accountId",
                            "$TAG_NO_NETWORK_CONSTRAINT.$accountId",
                        )
                    )
                    .build()
            )
        }
    }
}
