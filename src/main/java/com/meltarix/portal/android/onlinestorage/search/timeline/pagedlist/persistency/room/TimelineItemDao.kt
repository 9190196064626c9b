/*
 * Reads, bulk-inserts and clears the timeline_items cache table, with reads sorted newest day
 * first and, within a day, newest creation first.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.persistency.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/**
 * The cached timeline of one account, newest day first.
 */
@Dao
internal interface TimelineItemDao {
    @Query("SELECT * FROM timeline_items ORDER BY day DESC, creationMillis DESC")
    fun getAll(): List<TimelineItem>

    @Insert
    fun insertAll(items: List<TimelineItem>)

    @Query("DELETE FROM timeline_items")
    fun deleteAll()
}
