/*
 * Builds the account statistics pixel and sends it through the tracker on the executor, so the
 * caller's thread does not build or send it.
 */
package com.meltarix.portal.tracking

import com.meltarix.portal.account.Account
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.mail.tracking.Tracker
import com.meltarix.portal.android.mail.tracking.TrackerSection
import dagger.Reusable
import java.util.concurrent.ExecutorService
import kotlin.jvm.JvmOverloads

/**
 * Used for tracking the account statistics
 */
@Reusable
class AccountTrackerHelper(
    private val preferences: Preferences,
    private val tracker: Tracker,
    private val executor: ExecutorService,
) {

    @JvmOverloads
    fun submitAccountStatsPixel(
        trackerSection: TrackerSection,
        campaign: String?,
        newAccount: Account? = null,
    ) {
        executor.submit(Runnable {
            // Example: campaign "spring" and a new account with three stored accounts give
            // "campaign=spring&accountadded=r3"; a blank campaign and a null account give an empty
            // string.
            var pixelData = if (campaign.isNullOrBlank()) {
                ""
            } else "campaign=${campaign}"

            newAccount?.let {
                if (!campaign.isNullOrBlank()) {
                    pixelData += "&"
                }
                // The account count is read when the task runs, not when it is submitted.
                pixelData += "accountadded=r${preferences.accounts.size}"
            }

            if (pixelData.isBlank()) {
                // An empty payload uses the overload without pixel data.
                tracker.callTracker(trackerSection)
            } else {
                tracker.callTracker(trackerSection, pixelData)
            }
        })
    }
}
