/*
 * Pushes each new timeline list into the fragment's adapter, then counts a loaded page, restores
 * the scroll position and adds a crash breadcrumb for lists above 900 items. The submit method
 * depends on the view model's loading state, read when the list arrives.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline

import androidx.lifecycle.Observer

import com.meltarix.portal.android.lib.moduleintegrator.host.model.GenericBreadcrumb
import com.meltarix.portal.android.onlinestorage.crashtracking.CrashInfo
import com.meltarix.portal.android.onlinestorage.search.LoadingState
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.TimelineItem

internal class TimelineItemsObserver<T>(
    private val viewModel: TimelineViewModel,
    private val fragment: TimelineFragment
) : Observer<List<TimelineItem>> {

    override fun onChanged(timelineItems: List<TimelineItem>) {
        val loadingState = viewModel.loadingState.value

        // Only a DONE state flagged as the first load after a preview takes the appended-only
        // path; a null or any other state goes to the else branch.
        if (loadingState is LoadingState.DONE && loadingState.isInitialLoadAfterPreview) {
            fragment.adapterTimeline.submitListWhichHasAppendedElementsOnly(timelineItems)
        } else {
            fragment.previousScrollPosition = fragment.scrollPosition
            fragment.adapterTimeline.submitList(timelineItems)
        }

        fragment.timelineMonitoringRawData.numberOfPagesLoaded++
        fragment.scrollListToRestoredPosition()

        if (timelineItems.size > 900) {
            CrashInfo.addBreadcrumb(
                GenericBreadcrumb(
                    "Loading timeline with size: ${timelineItems.size}",
                    "timeline"
                )
            )
        }
    }
}
