/*
 * Runs a short-delay background job that restores a batch of track-and-trace orders for one
 * account and sets each attempted order's local visibility to VISIBLE. schedule packs the account
 * id and order ids into the job extras under a per-account tag. onRunJob later reads them back,
 * resolves the account's uuid through preferences and restores the orders in sequence through the
 * repo, stopping at the first failure.
 */
package com.meltarix.portal.trackandtrace.command.job

import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import com.evernote.android.job.util.support.PersistableBundleCompat
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.mail.trackandtrace.TrackAndTraceRepo
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.LocalVisibility
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.trackingcrashes.GenericBreadcrumb
import timber.log.Timber
import javax.inject.Inject

class UnhidePendingOrdersJob : Job() {

    @Inject
    lateinit var preferences: Preferences

    @Inject
    lateinit var trackAndTraceRepo: TrackAndTraceRepo

    init {
        // Dependencies are injected at construction so they exist before the job library calls
        // onRunJob.
        ComponentProvider.getApplicationComponent().inject(this)
    }

    override fun onRunJob(params: Params): Result {
        ComponentProvider.getApplicationComponent().getCrashManager().addBreadcrumb(GenericBreadcrumb(message = "Starting RestorePendingMailsJob", category = "job"))
        Timber.d("startRestorePendingOrders")

        val orderIds = params.extras.getStringArray(ORDER_IDS)
        // A missing extra gives -1L; if no account or uuid is found for it, nothing is restored
        // and FAILURE is returned.
        val accountId = params.extras.getLong(ACCOUNT_ID, -1L)

        var result: Result = Result.FAILURE

        preferences.getAccount(accountId)?.uuid?.let {
            // For ids ["a","b","c"] where "b" throws, "a" is restored, "c" is skipped and the job
            // reports FAILURE.
            for (orderId in orderIds) {
                try {
                    trackAndTraceRepo.restoreOrder(accountId, it, orderId)
                    Timber.d("Order restoration successful")
                } catch (e: Exception) {
                    Timber.e(e, "Error while restoring order")
                    // Because let is inline, this returns from onRunJob, not only from the lambda.
                    return result
                } finally {
                    // This executes after each attempted restore, success or failure, but not for
                    // orders the loop never reached.
                    trackAndTraceRepo.updateLocalVisibility(orderId, LocalVisibility.VISIBLE)
                }
            }
            result = Result.SUCCESS
        }
        return result
    }

    companion object {

        const val TAG = "unhide_pending_orders_"

        private const val ACCOUNT_ID = "ACCOUNT_ID"

        private const val ORDER_IDS = "ORDER_IDS"

        @JvmStatic
        fun schedule(accountId: Long, orderIds: Array<String>) {
            ComponentProvider.getApplicationComponent().getCrashManager().addBreadcrumb(GenericBreadcrumb(message = "Schedule UnhidePendingMailsJob", category = "Job"))
            val extras = PersistableBundleCompat().apply {
                putStringArray(ORDER_IDS, orderIds)
                putLong(ACCOUNT_ID, accountId)
            }

            val tag = getTag(accountId)
            // Reusing the per-account tag with setUpdateCurrent replaces any restore request still
            // pending for this account.
            JobRequest.Builder(tag)
                    .setExact(200L) // start the job 200ms from now
                    .setExtras(extras)
                    .setUpdateCurrent(true) // cancels existing jobs with the same tag
                    .build()
                    .scheduleAsync()
        }

        /**
         * The tag is the prefix plus the account id, e.g. account 7 gives
         * "unhide_pending_orders_7".
         */
        private fun getTag(accountId: Long): String {
            return "$TAG$accountId"
        }
    }
}
