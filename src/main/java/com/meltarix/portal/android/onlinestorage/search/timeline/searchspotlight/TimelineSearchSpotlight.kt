package com.meltarix.portal.android.onlinestorage.search.timeline.searchspotlight

import android.content.Context

/**
 * Whether the timeline's search still needs pointing out: until the user opened it or was shown it
 * once.
 */
class TimelineSearchSpotlight(context: Context) {
    private val preferences = context.getSharedPreferences("cloud_timeline_search_spotlight", Context.MODE_PRIVATE)

    fun onTimelineSearchOpened() {
        preferences.edit().putBoolean(KEY_DONE, true).apply()
    }

    /**
     * True once, where the search was neither opened nor pointed out.
     */
    fun takeSpotlight(): Boolean = !preferences.getBoolean(KEY_DONE, false).also { onTimelineSearchOpened() }

    private companion object {
        const val KEY_DONE = "shown"
    }
}
