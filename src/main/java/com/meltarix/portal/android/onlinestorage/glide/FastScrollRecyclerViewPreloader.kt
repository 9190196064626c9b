/*
 * A scroll listener that, on each downward scroll, asks the adapter to preload thumbnails for the
 * preloadCount positions after the last visible one.
 */
package com.meltarix.portal.android.onlinestorage.glide

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.TimelinePagedAdapter

/**
 * Loads the thumbnails of the items just below the visible ones while the list scrolls down.
 */
internal class FastScrollRecyclerViewPreloader<T>(
    private val requestManager: RequestManager,
    private val adapter: TimelinePagedAdapter,
    private val preloadCount: Int
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Grid managers extend LinearLayoutManager and are covered here; any other manager
        // returns.
        val last = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
        if (dy > 0 && last != RecyclerView.NO_POSITION) {
            // For example, with the last visible item at 19 and preloadCount 10, this passes 20
            // and 30 as the bounds.
            adapter.preload(requestManager, last + 1, last + 1 + preloadCount)
        }
    }
}
