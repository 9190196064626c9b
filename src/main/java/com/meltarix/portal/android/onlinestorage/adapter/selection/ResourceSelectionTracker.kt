/*
 * Keeps selected resources in insertion order. It asks the supplied function for the shown list on
 * each call, so "all" and "retain" always work against the current items. A call that changes the
 * set tells each observer through onSelectionChanged, while a restore calls onSelectionRestored
 * instead.
 */
package com.meltarix.portal.android.onlinestorage.adapter.selection

import android.os.Bundle
import androidx.recyclerview.selection.SelectionTracker
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource

/**
 * The explorer's selection among the resources shown.
 */
class ResourceSelectionTracker(private val shownResources: () -> List<Resource>) : CloudSelectionTracker<Resource> {

    private val selection = LinkedHashSet<Resource>()
    private val observers = ArrayList<SelectionTracker.SelectionObserver<*>>()

    /**
     * Returns a copy, so a caller can keep it while the selection goes on changing.
     */
    override fun getSelectedResources(): Set<Resource> = LinkedHashSet(selection)

    override fun getSelectedResourcesCount(): Int = selection.size

    /**
     * The earliest selected resource still in the set, or null when nothing is selected.
     */
    override fun getSelectedResource(): Resource? = selection.firstOrNull()

    override fun isSelected(resource: Resource?): Boolean = resource in selection

    override fun hasSelection(): Boolean = selection.isNotEmpty()

    /**
     * With an empty shown list this is true even when nothing is selected.
     */
    override fun areAllItemsSelected(): Boolean = selection.containsAll(shownResources())

    override fun select(resource: Resource): Boolean = selection.add(resource).also { if (it) changed() }

    override fun selectAll() {
        if (selection.addAll(shownResources())) changed()
    }

    override fun toggleSelection(resource: Resource): Boolean {
        // A resource that was selected is dropped, otherwise it is added; either way the set
        // changed, so observers are always told.
        if (!selection.remove(resource)) selection.add(resource)
        changed()
        return resource in selection
    }

    override fun clearSelection(): Boolean = selection.isNotEmpty().also {
        selection.clear()
        if (it) changed()
    }

    /**
     * Keeps the selected resources that are still shown, as the folder's content changes.
     */
    fun retainShown() {
        if (selection.retainAll(shownResources().toSet())) changed()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putParcelableArrayList(KEY, ArrayList(selection))
    }

    override fun onRestoreInstanceState(bundle: Bundle?) {
        // Adds to the current selection rather than replacing it; a null bundle or a bundle with
        // no saved list changes nothing and notifies no one.
        bundle?.getParcelableArrayList<Resource>(KEY)?.let {
            selection.addAll(it)
            observers.forEach { observer -> observer.onSelectionRestored() }
        }
    }

    override fun addObserver(observer: SelectionTracker.SelectionObserver<*>) {
        observers.add(observer)
    }

    private fun changed() = observers.forEach { it.onSelectionChanged() }

    private companion object {
        const val KEY = "explorer_selection"
    }
}
