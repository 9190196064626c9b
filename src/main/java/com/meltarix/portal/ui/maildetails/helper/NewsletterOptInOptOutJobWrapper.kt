package com.meltarix.portal.ui.maildetails.helper

import com.evernote.android.job.JobRequest
import com.evernote.android.job.util.support.PersistableBundleCompat
import com.meltarix.portal.evernotejob.NewsletterOptInOptOutJob

/**
 * Schedules the job that hands the account's newsletter opt-in answer to the permission service,
 * as soon as the device is online; a newer answer replaces the waiting job.
 */
class NewsletterOptInOptOutJobWrapper {

    fun scheduleNewsletterOptInOptOutJob(accountId: Long) {
        val extras = PersistableBundleCompat()
        extras.putLong(NewsletterOptInOptOutJob.ACCOUNT_ID_EXTRA, accountId)
        JobRequest.Builder(NewsletterOptInOptOutJob.TAG)
            .setExecutionWindow(1L, 60_000L)
            .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
            .setExtras(extras)
            .setUpdateCurrent(true)
            .build()
            .schedule()
    }
}
