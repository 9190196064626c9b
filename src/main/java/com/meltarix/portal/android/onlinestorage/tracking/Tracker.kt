package com.meltarix.portal.android.onlinestorage.tracking

/**
 * Sends the cloud storage's tracking pixels through the app's tracker.
 */
class Tracker(private val hostTracker: com.meltarix.portal.android.mail.tracking.Tracker) {

    fun callTracker(section: TrackerSection) {
        hostTracker.callTracker(section)
    }

    fun callTracker(section: TrackerSection, label: String?) {
        hostTracker.callTracker(section, label)
    }
}
