/*
 * Maps adapter positions to photo resource ids and back for the recycler selection library,
 * reading the adapter's items afresh on each call.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.selection

import androidx.recyclerview.selection.ItemKeyProvider
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.TimelineItem
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.TimelinePagedAdapter

/**
 * A photo's selection key is its resource id; headers and the footer have none.
 */
internal class TimelineItemKeyProvider(private val adapter: TimelinePagedAdapter) : ItemKeyProvider<String>(SCOPE_MAPPED) {
    override fun getKey(position: Int): String? = (adapter.getItem(position) as? TimelineItem.Resource)?.resource?.resourceId

    /**
     * Scans every position, so one lookup takes time linear in the item count; an id no longer
     * among the items gives -1, meaning no position.
     */
    override fun getPosition(key: String): Int =
        (0 until adapter.itemCount).firstOrNull { getKey(it) == key } ?: -1
}
