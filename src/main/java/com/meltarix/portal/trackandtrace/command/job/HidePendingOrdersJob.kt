/*
 * Runs a delayed background job that archives a batch of track-and-trace orders for one account
 * and resets each attempted order's local visibility to VISIBLE. schedule stores the account id
 * and order ids in the job extras under a tag built from the account id. When the job library
 * later calls onRunJob, it reads both values back, looks up the account's uuid through preferences
 * and archives the orders one at a time through the repo. cancel hands off to a
 * CancelHidePendingOrders command.
 */
package com.meltarix.portal.trackandtrace.command.job

import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import com.evernote.android.job.util.support.PersistableBundleCompat
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.lib.commands.RxCommandExecutor
import com.meltarix.portal.android.mail.trackandtrace.TrackAndTraceRepo
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.LocalVisibility
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.trackingcrashes.GenericBreadcrumb
import timber.log.Timber
import javax.inject.Inject

class HidePendingOrdersJob : Job() {

    @Inject
    lateinit var preferences: Preferences

    @Inject
    lateinit var trackAndTraceRepo: TrackAndTraceRepo

    init {
        // Injection happens in the constructor so preferences and trackAndTraceRepo are set before
        // the library can call onRunJob.
        ComponentProvider.getApplicationComponent().inject(this)
    }

    override fun onRunJob(params: Params): Result {
        ComponentProvider.getApplicationComponent().getCrashManager().addBreadcrumb(GenericBreadcrumb(message = "Starting HidePendingMailsJob", category = "job"))
        Timber.d("startArchivePendingOrders")

        val orderIds = params.extras.getStringArray(ORDER_IDS)
        // -1L is the fallback if the extra is absent; if getAccount yields no account or no uuid,
        // the let block is skipped and FAILURE is returned.
        val accountId = params.extras.getLong(ACCOUNT_ID, -1L)

        // FAILURE is the default, so only a full pass over every order id reaches SUCCESS.
        var result: Result = Result.FAILURE

        preferences.getAccount(accountId)?.uuid?.let {
            // Orders run in array order: for ["a","b","c"] where "b" throws, "a" is archived, "c"
            // is never attempted and the job fails.
            for (orderId in orderIds) {
                try {
                    trackAndTraceRepo.archiveOrder(accountId, it, orderId)
                    Timber.d("Order archival successful")
                } catch (e: Exception) {
                    Timber.e(e, "Error while archiving order")
                    // let is inline, so this return leaves onRunJob itself with FAILURE.
                    return result
                } finally {
                    // This runs for each attempted order, whether archiving succeeded or threw,
                    // including the one that triggers the early return.
                    trackAndTraceRepo.updateLocalVisibility(orderId, LocalVisibility.VISIBLE)
                }
            }
            result = Result.SUCCESS
        }
        return result
    }

    companion object {

        /**
         * getTag appends the account id, so account 42 gets "hide_pending_orders_42". With
         * setUpdateCurrent, each account keeps at most one pending request.
         */
        const val TAG = "hide_pending_orders_"

        private const val ACCOUNT_ID = "ACCOUNT_ID"

        private const val ORDER_IDS = "ORDER_IDS"

        @JvmStatic
        fun schedule(accountId: Long, orderIds: Array<String>) {
            ComponentProvider.getApplicationComponent().getCrashManager().addBreadcrumb(GenericBreadcrumb(message = "Schedule HidePendingMailsJob", category = "Job"))
            val extras = PersistableBundleCompat().apply {
                putStringArray(ORDER_IDS, orderIds)
                putLong(ACCOUNT_ID, accountId)
            }

            val tag = getTag(accountId)
            JobRequest.Builder(tag)
                    .setExact(5_000L) // start the job 5 seconds from now
                    .setExtras(extras)
                    .setUpdateCurrent(true) // cancels existing jobs with the same tag
                    .build()
                    .scheduleAsync()
        }

        fun getTag(accountId: Long): String {
            return "$TAG$accountId"
        }

        @JvmStatic
        fun cancel(accountId: Long) {
            RxCommandExecutor().execute(CancelHidePendingOrders(accountId))
        }
    }
}
