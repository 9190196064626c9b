package com.meltarix.portal.android.onlinestorage.search.timeline.searchspotlight

import android.content.Context

/**
 * Whether the timeline search's spotlight was shown, kept until the developer tools reset them.
 */
class TimelineSearchSpotlightStore(context: Context) {

    private val preferences = context.getSharedPreferences("cloud_timeline_search_spotlight", Context.MODE_PRIVATE)

    fun clear() {
        preferences.edit().clear().apply()
    }
}
