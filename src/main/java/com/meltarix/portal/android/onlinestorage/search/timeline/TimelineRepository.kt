package com.meltarix.portal.android.onlinestorage.search.timeline

import android.content.Context
import androidx.room.Room
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccount
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline.TimelineSearchParams
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.TimelineItem
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.persistency.room.TimelineItemDatabase
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.persistency.room.TimelineResource
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.persistency.room.toResourceLight
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.persistency.room.toTimelineResource
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.persistency.room.TimelineItem as CachedTimelineItem

/**
 * The photo timeline of each account: cached in the account's TimelineItemDatabase and synced with
 * the service's timeline from the sync point TimelineSyncStore keeps. Call off the main thread.
 */
internal class TimelineRepository(private val context: Context) {

    private val databases = HashMap<AccountId, TimelineItemDatabase>()

    @Synchronized
    private fun database(accountId: AccountId): TimelineItemDatabase = databases.getOrPut(accountId) {
        Room.databaseBuilder(context, TimelineItemDatabase::class.java, "cloud_timeline_" + accountId.value + ".db")
            .addMigrations(TimelineItemDatabase.Migrations.getMigrationFrom1To2(accountId, context))
            .build()
    }

    /**
     * The cached timeline, grouped by day.
     */
    fun getCachedTimeline(accountId: AccountId): List<TimelineItem> =
        toTimelineItems(database(accountId).timelineItemDao().getAll().mapNotNull { it.resource })

    /**
     * Brings the cache up to the service's timeline. False where the service's sync point is the
     * one stored, so the cache stays as it is.
     */
    fun sync(account: OnlineStorageAccount): Boolean {
        val syncStore = TimelineSyncStore.getInstance(account.accountId, context)
        val syncData = syncStore.getSyncData()
        val response = account.restFsClient.performTimelineSync(syncData.syncPoint)
        if (!response.changed && response.syncPoint == syncData.syncPoint) {
            return false
        }
        val items = response.resources.map {
            CachedTimelineItem(0, dayOf(it.created), it.toResource(account.restFsClient.baseUrl).toTimelineResource())
        }
        val database = database(account.accountId)
        database.runInTransaction {
            database.timelineItemDao().deleteAll()
            database.timelineItemDao().insertAll(items)
        }
        syncStore.setSyncData(TimelineSyncData(response.syncPoint, null, items.size))
        return true
    }

    /**
     * The photos and videos a search finds on the service, grouped by day.
     */
    fun search(account: OnlineStorageAccount, params: TimelineSearchParams): List<TimelineItem> =
        toTimelineItems(account.restFsClient.performTimelineSearch(params).resources.map {
            it.toResource(account.restFsClient.baseUrl).toTimelineResource()
        })

    companion object {
        /**
         * The day of a moment in the device's time zone, counted from 1 January 1970.
         */
        fun dayOf(millis: Long): Int =
            TimeUnit.MILLISECONDS.toDays(millis + TimeZone.getDefault().getOffset(millis)).toInt()

        /**
         * A header before the first photo of each day, and the count of photos at the end; the
         * photos come newest first.
         */
        fun toTimelineItems(resources: List<TimelineResource>): List<TimelineItem> {
            val items = ArrayList<TimelineItem>()
            var day: Int? = null
            for (resource in resources) {
                val resourceDay = dayOf(resource.creationMillis)
                if (resourceDay != day) {
                    items.add(TimelineItem.Section(resource.creationMillis, day == null))
                    day = resourceDay
                }
                items.add(TimelineItem.Resource(resource.toResourceLight()))
            }
            if (resources.isNotEmpty()) {
                items.add(TimelineItem.Footer(resources.size))
            }
            return items
        }
    }
}
