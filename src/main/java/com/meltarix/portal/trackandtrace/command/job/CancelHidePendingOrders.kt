package com.meltarix.portal.trackandtrace.command.job

import com.evernote.android.job.JobManager
import com.meltarix.portal.android.lib.commands.Command

/**
 * Cancels the account's pending hide job; the result tells whether one was pending.
 */
class CancelHidePendingOrders(private val accountId: Long) : Command<Boolean> {

    override fun doCommand(): Boolean =
        JobManager.instance().cancelAllForTag(HidePendingOrdersJob.getTag(accountId)) > 0
}
