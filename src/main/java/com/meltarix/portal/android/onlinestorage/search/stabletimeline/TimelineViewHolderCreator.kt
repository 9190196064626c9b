/*
 * Builds timeline view holders for a TimelineFragment's list, passing through the Glide request
 * provider and drawable loader it gets from the caller and adding a callback tied to the fragment.
 */
package com.meltarix.portal.android.onlinestorage.search.stabletimeline

import android.view.ViewGroup
import com.meltarix.portal.android.onlinestorage.glide.ListGlideRequestBuilderProvider
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineFragment
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineViewHolderCallback
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.TimelineViewHolder
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.ViewHolderCreator
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.ViewHolderDrawableLoader

class TimelineViewHolderCreator(private val fragment: TimelineFragment) :
    ViewHolderCreator<TimelineViewHolder> {
    override fun create(
        parent: ViewGroup,
        glideRequestBuilderProvider: ListGlideRequestBuilderProvider,
        viewHolderDrawableLoader: ViewHolderDrawableLoader
    ): TimelineViewHolder {
        // Each call makes a new TimelineViewHolderCallback, but every one wraps the same fragment,
        // so holder events all reach it.
        return TimelineViewHolder.create(
            parent,
            glideRequestBuilderProvider,
            viewHolderDrawableLoader,
            TimelineViewHolderCallback(fragment)
        )
    }
}
