/*
 * A projection of id, creation time and day; getDate prefers creationMillis and otherwise uses the
 * day's start in epoch millis.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.persistency.room

internal data class TimelineItemIdDateDay(
    val id: Long,
    private val creationMillis: Long?,
    val day: Int
) {
    fun getDate(): Long {
        return creationMillis ?: day * 24L * 60L * 60L * 1000L
    }
}
