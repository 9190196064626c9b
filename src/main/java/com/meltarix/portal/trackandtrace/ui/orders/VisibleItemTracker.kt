/*
 * Tracks which rows of a RecyclerView have been seen and reports each row's uuid once per stay on
 * screen. Each scroll event refreshes the map of visible ids. Ids that are not yet reported are
 * sent to the callback when scrolling settles to idle, or at once on a zero-offset scroll event.
 */
package com.meltarix.portal.trackandtrace.ui.orders

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

class VisibleItemTracker(private val callback: VisibleItemCallback) : RecyclerView.OnScrollListener() {
    /**
     *  Boolean flag indicates if we already tracked this item
     */
    private var ids = mutableMapOf<String, Boolean>()

    private fun getItemIdsToTrack(): Set<String> {
        // filter builds a new map, so setting entries in ids inside the following loop does not
        // change what this call returns.
        val idToTrack = ids.filter {
            !it.value
        }
        idToTrack.map {
            ids[it.key] = true
        }
        Timber.v("idToTrack = %s", idToTrack.keys)
        return idToTrack.keys
    }

    /**
     * The adapter must implement ItemUuidCallback and the layout manager must be a
     * LinearLayoutManager, or the casts throw ClassCastException.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val (first, last) = getFirstAndLastVisibleItem(recyclerView)
        val itemUuidCallback = recyclerView.adapter as ItemUuidCallback
        // With an empty list both positions are -1, so the range 0..-1 is empty and the pruning
        // below clears every id.
        val unfilteredIds = (maxOf(first, 0)..last).map {
            itemUuidCallback.getItemUuid(it)
        }
        unfilteredIds.forEach {
            if (!ids.containsKey(it)) {
                ids[it] = false
            }
        }
        // Ids that have left the screen are dropped, so a row that scrolls away and back is
        // reported again.
        ids = ids.filter { id ->
            unfilteredIds.contains(id.key)
        }.toMutableMap()

        // A zero offset is not a user drag, so items shown then are reported without waiting for
        // an idle state.
        if (dx == 0 && dy == 0) {
            Timber.v("initialState tracked")
            getItemIdsToTrack().forEach {
                callback.trackItem(it)
            }
        }
    }

    private fun getFirstAndLastVisibleItem(recyclerView: RecyclerView): Pair<Int, Int> {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        return Pair(first, last)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> getItemIdsToTrack().forEach {
                callback.trackItem(it)
            }
        }
    }
}
