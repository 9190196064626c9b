package com.meltarix.portal.newsletteroptin

import com.meltarix.portal.android.mail.tracking.Tracker
import com.meltarix.portal.android.mail.tracking.TrackerSection

/**
 * Tracks the newsletter opt-in's events with the app's brand as their label.
 */
class NewsletterOptInTrackerHelper(private val tracker: Tracker) {

    fun callTracker(section: TrackerSection, brand: Int) {
        tracker.callTracker(section, brand.toString())
    }
}
