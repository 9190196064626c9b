package com.meltarix.portal.android.onlinestorage.monitoring.categories.timeline

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import timber.log.Timber

/**
 * How a visit of the timeline went: pages loaded, photos in it, fast scrolls.
 */
@Parcelize
class TimelineMonitoringRawData(
    var numberOfPagesLoaded: Int = 0,
    var totalNumberOfPhotos: Int = 0,
    var numberTimesFastScrollUsed: Int = 0
) : Parcelable

/**
 * Reports a visit of the timeline to the app monitoring, which logs it.
 */
class TimelineMonitoring {
    fun trackTimeline(rawData: TimelineMonitoringRawData) {
        Timber.i("timeline: %d pages, %d photos, %d fast scrolls", rawData.numberOfPagesLoaded,
            rawData.totalNumberOfPhotos, rawData.numberTimesFastScrollUsed)
    }
}
