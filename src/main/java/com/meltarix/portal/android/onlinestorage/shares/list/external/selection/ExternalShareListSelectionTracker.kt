/*
 * Wraps a RecyclerView selection tracker that keys rows by share hash strings, exposing it as a
 * CloudSelectionTracker over external share resources. The wrapped tracker holds all selection
 * state. The adapter supplies the current items and the selectable count. To turn selected keys
 * back into items, the code scans the adapter's resources and keeps those whose shareHash is in
 * the tracker's selection.
 */
package com.meltarix.portal.android.onlinestorage.shares.list.external.selection

import android.os.Bundle

import androidx.recyclerview.selection.SelectionTracker

import com.meltarix.portal.android.onlinestorage.adapter.selection.CloudSelectionTracker
import com.meltarix.portal.android.onlinestorage.shares.list.external.ExternalShareListItem
import com.meltarix.portal.android.onlinestorage.shares.list.external.adapter.ExternalShareListAdapter

class ExternalShareListSelectionTracker(
    private val tracker: SelectionTracker<String>,
    private val adapter: ExternalShareListAdapter
) : CloudSelectionTracker<ExternalShareListItem.Resource> {

    /**
     * The selection is copied into a set once and then used to filter the adapter's resources.
     * Keys with no matching row in the adapter are dropped, so this set can hold fewer items than
     * getSelectedResourcesCount reports.
     */
    override fun getSelectedResources() = tracker.selection.toSet()
        .let { selectedItems -> adapter.getResourcesFromShareListItems().filter { selectedItems.contains(it.resource.shareHash) }.toSet() }

    override fun getSelectedResourcesCount() = tracker.selection.size()

    /**
     * Returns the first match in adapter order, not in selection order, or null when no adapter
     * row matches a selected key.
     */
    override fun getSelectedResource() = tracker.selection.toSet()
        .let { selectedItems ->
            adapter
                .getResourcesFromShareListItems()
                .firstOrNull { selectedItems.contains(it.resource.shareHash) }
        }

    override fun isSelected(resource: ExternalShareListItem.Resource?) =
        tracker.isSelected(resource?.resource?.shareHash)

    override fun hasSelection() = tracker.hasSelection()

    /**
     * Compares counts only. For example, 3 selectable rows and 3 selected keys gives true.
     */
    override fun areAllItemsSelected() = adapter.getSelectableItemCount() == getSelectedResourcesCount()

    override fun select(resource: ExternalShareListItem.Resource) = tracker.select(resource.resource.shareHash)

    override fun selectAll() = adapter.getResourcesFromShareListItems().forEach { tracker.select(it.resource.shareHash) }

    /**
     * Returns whatever select or deselect returns, which is true when the tracker's selection
     * actually changed.
     */
    override fun toggleSelection(resource: ExternalShareListItem.Resource): Boolean {
        val shareHash = resource.resource.shareHash
        return if (tracker.isSelected(shareHash)) {
            tracker.deselect(shareHash)
        } else {
            tracker.select(shareHash)
        }
    }

    override fun clearSelection() = tracker.clearSelection()

    override fun onSaveInstanceState(state: Bundle) = tracker.onSaveInstanceState(state)

    override fun onRestoreInstanceState(state: Bundle?) = tracker.onRestoreInstanceState(state)

    /**
     * The cast is unchecked because generics are erased at runtime, so callers must pass an
     * observer for String keys.
     */
    override fun addObserver(observer: SelectionTracker.SelectionObserver<*>) {
        @Suppress("UNCHECKED_CAST")
        tracker.addObserver(observer as SelectionTracker.SelectionObserver<String>)
    }
}
