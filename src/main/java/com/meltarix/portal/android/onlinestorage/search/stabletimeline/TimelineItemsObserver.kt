/*
 * Pushes each emitted timeline list into the fragment's adapter, updates the fragment's monitoring
 * counters and then restores the saved scroll position. The photo total is written only when the
 * view model's loading state has already finished at the moment of emission.
 */
package com.meltarix.portal.android.onlinestorage.search.stabletimeline

import androidx.lifecycle.Observer
import com.meltarix.portal.android.onlinestorage.search.LoadingState
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineFragment
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineViewModel
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.TimelineItem

internal class TimelineItemsObserver<T>(
    private val viewModel: TimelineViewModel,
    private val fragment: TimelineFragment
) : Observer<List<TimelineItem>> {
    override fun onChanged(items: List<TimelineItem>) {
        fragment.adapterTimeline.submitList(items)

        // Every emission counts as one more loaded page.
        fragment.timelineMonitoringRawData.numberOfPagesLoaded++
        // The total count is only known once loading has finished
        if (viewModel.loadingState.value is LoadingState.DONE
            || viewModel.loadingState.value == LoadingState.EMPTY
        ) {
            fragment.timelineMonitoringRawData.totalNumberOfPhotos = items.size
        }

        fragment.scrollListToRestoredPosition()
    }
}
