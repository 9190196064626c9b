/*
 * Records timeline load durations per loading type through a TimeTracker. A caller starts a label,
 * and stopping it stores the elapsed value under a TimelineLoadingType, replacing any earlier
 * value for that type; finishLoadRangeTimelineTracking picks the type for the load-range label
 * from the population flag and the page result.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline

import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.genericpaging.PageLoad
import com.meltarix.portal.android.onlinestorage.utils.TimeTracker

class TimeLineLoadingTimeTracker(private val timeTracker: TimeTracker) {

    companion object {
        const val LABEL_LOAD_RANGE = "load-range"
        const val LABEL_INITIAL_LOAD = "load-initial"
        const val LABEL_PREVIEW_LOAD = "load-preview"
    }

    private val trackedTimes = mutableMapOf<TimelineLoadingType, Long>()
    var isTimelineBeingPopulated: Boolean = false

    fun startTracking(label: String) {
        timeTracker.trackStart(label)
    }

    fun stopTracking(label: String, timelineLoadingType: TimelineLoadingType) {
        trackedTimes[timelineLoadingType] = timeTracker.trackEnd(label)
    }

    fun getTimelineLoadingTimes(): Map<String, Long> {
        // Entries with zero or negative values are dropped, and keys become the value string of
        // each type.
        val actualTrackedTimes = trackedTimes.filter { it.value > 0L }
        val stringTrackedTimes = mutableMapOf<String, Long>()
        actualTrackedTimes.forEach { stringTrackedTimes[it.key.value] = it.value }

        return stringTrackedTimes
    }

    fun finishLoadRangeTimelineTracking(startPosition: Int, pageLoadResult: PageLoad) {
        if (startPosition == 0) {
            val timelineType: TimelineLoadingType? = when {
                isTimelineBeingPopulated -> TimelineLoadingType.DATA_POPULATION
                pageLoadResult is PageLoad.NoDataChange -> TimelineLoadingType.INITIAL_UNCHANGED
                pageLoadResult is PageLoad.Result -> TimelineLoadingType.INITIAL_CHANGED
                else -> null
            }
            timelineType?.let { stopTracking(LABEL_LOAD_RANGE, it) }
        }
        // The flag is cleared after every range load, including those not starting at position
        // zero, so it is used up by the next range load whatever its start.
        isTimelineBeingPopulated = false
    }
}
