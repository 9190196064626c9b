/*
 * Registers an observer on the selection tracker. It turns pull to refresh off while anything is
 * selected and back on once the selection is empty.
 */
package com.meltarix.portal.android.onlinestorage.adapter.selection

import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * No pull to refresh while items of the list are selected.
 */
class SelectionSwipeRefreshCoordinator(
    private val selectionTracker: CloudSelectionTracker<*>,
    private val recyclerView: RecyclerView,
    private val swipeRefreshLayout: SwipeRefreshLayout
) {
    fun coordinate() {
        selectionTracker.addObserver(object : SelectionTracker.SelectionObserver<Any>() {
            // Only change notifications are handled, so a restored selection leaves the layout as
            // it is until the next change.
            override fun onSelectionChanged() {
                swipeRefreshLayout.isEnabled = !selectionTracker.hasSelection()
            }
        })
    }
}
