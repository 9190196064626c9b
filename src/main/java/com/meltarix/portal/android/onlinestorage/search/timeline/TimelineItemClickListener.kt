package com.meltarix.portal.android.onlinestorage.search.timeline

import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.TimelineItem
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.TimelineViewHolder

/**
 * A tap opens the photo in the viewer, or while photos are selected changes its selection; a long
 * tap selects it.
 */
class TimelineItemClickListener(private val fragment: TimelineFragment) : TimelineViewHolder.Callback {

    override fun onItemClicked(position: Int) {
        val item = fragment.adapterTimeline.getItem(position) as? TimelineItem.Resource ?: return
        if (fragment.selectionTracker.hasSelection()) {
            fragment.selectionTracker.toggleSelection(item.resource)
        } else {
            fragment.timelineViewModel.openFile(item.resource)
        }
    }

    override fun onItemLongClicked(position: Int) {
        val item = fragment.adapterTimeline.getItem(position) as? TimelineItem.Resource ?: return
        fragment.selectionTracker.toggleSelection(item.resource)
    }
}

/**
 * The callback of the cells a TimelineViewHolderCreator makes: the timeline's own item clicks.
 */
class TimelineViewHolderCallback(fragment: TimelineFragment) : TimelineViewHolder.Callback by TimelineItemClickListener(fragment)
