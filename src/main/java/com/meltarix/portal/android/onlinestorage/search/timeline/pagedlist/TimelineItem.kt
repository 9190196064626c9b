package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist

/**
 * A row of the timeline's grid: a day's header, a photo or video, or the closing count.
 */
internal sealed class TimelineItem {
    data class Section(val date: Long, val isFirst: Boolean) : TimelineItem()
    data class Resource(val resource: ResourceLight) : TimelineItem()
    data class Footer(val itemsCount: Int) : TimelineItem()
}
