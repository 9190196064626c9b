/*
 * A Room row of the timeline_items table, indexed on day, with the resource columns embedded and
 * nullable; items sort by day, then by id.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.persistency.room

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "timeline_items", indices = [Index(value = ["day"])])
internal data class TimelineItem(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    val day: Int,
    @Embedded
    val resource: TimelineResource?
) : Comparable<TimelineItem> {
    fun getDate(): Long {
        // Without a resource, the date falls back to the start of the day counted from the epoch,
        // e.g. day 2 gives 172800000 ms; the Long factors keep the product from overflowing Int.
        return resource?.creationMillis ?: day * 24L * 60L * 60L * 1000L
    }

    override fun compareTo(other: TimelineItem): Int {
        val dayCompare = day.compareTo(other.day)
        // Items on the same day are ordered by their generated id.
        return if (dayCompare == 0) {
            id.compareTo(other.id)
        } else {
            dayCompare
        }
    }
}
