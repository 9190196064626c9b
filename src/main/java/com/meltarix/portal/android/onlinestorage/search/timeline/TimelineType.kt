package com.meltarix.portal.android.onlinestorage.search.timeline

/**
 * The photo timeline itself, or the results of a timeline search.
 */
enum class TimelineType {
    TIMELINE_REGULAR, TIMELINE_SEARCH
}
