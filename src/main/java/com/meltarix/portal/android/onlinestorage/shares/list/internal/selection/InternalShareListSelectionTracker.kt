/*
 * Adapts an androidx SelectionTracker keyed by resource id strings to the CloudSelectionTracker
 * interface for Resource objects. Selected ids are turned back into Resources by scanning the
 * adapter's current share list items. A selected id whose item is no longer in the adapter
 * therefore yields no Resource, although it still counts in getSelectedResourcesCount. Saving,
 * restoring, clearing and observers go straight to the wrapped tracker.
 */
package com.meltarix.portal.android.onlinestorage.shares.list.internal.selection

import android.os.Bundle
import androidx.recyclerview.selection.SelectionTracker
import com.meltarix.portal.android.onlinestorage.adapter.selection.CloudSelectionTracker
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.shares.list.internal.adapter.InternalShareListAdapter

class InternalShareListSelectionTracker(
    private val tracker: SelectionTracker<String>,
    private val adapter: InternalShareListAdapter
) : CloudSelectionTracker<Resource> {

    override fun getSelectedResources(): Set<Resource> {
        // The ids are copied into a set so each contains check inside the filter is a hash lookup.
        val resourceIds = tracker.selection.toSet()
        return adapter.getResourcesFromShareListItems().filter { resource ->
            resourceIds.contains(resource.resourceId)
        }.toSet()
    }

    override fun getSelectedResourcesCount() = tracker.selection.size()

    override fun getSelectedResource(): Resource? {
        val resourceIds = tracker.selection.toSet()

        // Returns the first selected resource in adapter order, or null when nothing selected is
        // in the adapter.
        return adapter.getResourcesFromShareListItems().find {
            resourceIds.contains(it.resourceId)
        }
    }

    override fun isSelected(resource: Resource?) = tracker.isSelected(resource?.resourceId)

    override fun hasSelection() = tracker.hasSelection()

    /**
     * Compares raw counts, so 3 selectable items with 3 selected ids gives true.
     */
    override fun areAllItemsSelected() = adapter.selectableItemCount == getSelectedResourcesCount()

    override fun select(resource: Resource): Boolean = tracker.select(resource.resourceId)

    /**
     * Issues one select call per adapter resource; ids that are already selected stay selected.
     */
    override fun selectAll() = adapter.getResourcesFromShareListItems().forEach { tracker.select(it.resourceId) }

    /**
     * Returns the tracker's result for whichever of deselect or select was applied.
     */
    override fun toggleSelection(resource: Resource): Boolean =
        when (tracker.isSelected(resource.resourceId)) {
            true -> tracker.deselect(resource.resourceId)
            else -> tracker.select(resource.resourceId)
        }

    override fun clearSelection() = tracker.clearSelection()

    override fun onSaveInstanceState(state: Bundle) {
        tracker.onSaveInstanceState(state)
    }

    override fun onRestoreInstanceState(state: Bundle?) {
        tracker.onRestoreInstanceState(state)
    }

    override fun addObserver(observer: SelectionTracker.SelectionObserver<*>) {
        tracker.addObserver(observer as SelectionTracker.SelectionObserver<String>)
    }
}
