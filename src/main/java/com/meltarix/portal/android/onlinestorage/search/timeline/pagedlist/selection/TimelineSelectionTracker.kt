/*
 * Bridges the selection library's tracker, which holds resource id strings, to the app's selection
 * interface over ResourceLight values. Reads turn selected ids back into resources by scanning the
 * photos the adapter currently holds. So an id whose photo is not among them still counts for
 * hasSelection but is never returned as a resource. Each select, selectAll, toggle and clear
 * redraws the whole adapter so the rows show their new state.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.selection

import android.os.Bundle
import androidx.recyclerview.selection.SelectionTracker
import com.meltarix.portal.android.onlinestorage.adapter.selection.CloudSelectionTracker
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.ResourceLight
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.TimelineItem
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.TimelinePagedAdapter

/**
 * The timeline's selection: resource ids in the tracker, the photos they name in the adapter's list.
 */
internal class TimelineSelectionTracker(
    private val tracker: SelectionTracker<String>,
    private val adapter: TimelinePagedAdapter
) : CloudSelectionTracker<ResourceLight> {

    /**
     * Keeps the adapter's order and skips headers and the footer.
     */
    private fun shownResources(): List<ResourceLight> =
        (0 until adapter.itemCount).mapNotNull { (adapter.getItem(it) as? TimelineItem.Resource)?.resource }

    override fun getSelectedResources(): Set<ResourceLight> =
        shownResources().filter { tracker.isSelected(it.resourceId) }.toSet()

    /**
     * Builds the whole set again, so it counts only selected photos the adapter holds.
     */
    override fun getSelectedResourcesCount(): Int = selectedResources.size

    /**
     * The set keeps the adapter's order, so this is the topmost selected photo, or null when there
     * is none.
     */
    override fun getSelectedResource(): ResourceLight? = selectedResources.firstOrNull()

    override fun isSelected(resource: ResourceLight): Boolean = tracker.isSelected(resource.resourceId)

    override fun hasSelection(): Boolean = tracker.hasSelection()

    /**
     * True when the adapter holds no photos at all.
     */
    override fun areAllItemsSelected(): Boolean = shownResources().all { isSelected(it) }

    override fun select(resource: ResourceLight): Boolean = tracker.select(resource.resourceId).also { adapter.notifyDataSetChanged() }

    override fun selectAll() {
        shownResources().forEach { tracker.select(it.resourceId) }
        adapter.notifyDataSetChanged()
    }

    override fun toggleSelection(resource: ResourceLight): Boolean =
        (if (isSelected(resource)) tracker.deselect(resource.resourceId) else tracker.select(resource.resourceId))
            .also { adapter.notifyDataSetChanged() }

    override fun clearSelection(): Boolean = tracker.clearSelection().also { adapter.notifyDataSetChanged() }

    override fun onSaveInstanceState(bundle: Bundle) = tracker.onSaveInstanceState(bundle)

    override fun onRestoreInstanceState(bundle: Bundle) = tracker.onRestoreInstanceState(bundle)

    /**
     * The cast is unchecked: the tracker's keys are resource id strings, so an observer given here
     * must take String keys.
     */
    @Suppress("UNCHECKED_CAST")
    override fun addObserver(observer: SelectionTracker.SelectionObserver<*>) =
        tracker.addObserver(observer as SelectionTracker.SelectionObserver<String>)
}
