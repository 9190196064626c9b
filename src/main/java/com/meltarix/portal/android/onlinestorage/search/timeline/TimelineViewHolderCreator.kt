/*
 * Builds timeline view holders for the paged list, passing on the Glide request provider and
 * drawable loader it receives and wiring each holder to a TimelineViewHolderCallback bound to the
 * fragment.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline

import android.view.ViewGroup

import com.meltarix.portal.android.onlinestorage.glide.ListGlideRequestBuilderProvider
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.TimelineViewHolder
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.ViewHolderCreator
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.ViewHolderDrawableLoader

class TimelineViewHolderCreator(
    private val fragment: TimelineFragment
) : ViewHolderCreator<TimelineViewHolder> {

    override fun create(parent: ViewGroup, glideRequestBuilderProvider: ListGlideRequestBuilderProvider, viewHolderDrawableLoader: ViewHolderDrawableLoader): TimelineViewHolder {
        // Each call creates its own callback instance, and all of them share the same fragment.
        return TimelineViewHolder.create(
            parent,
            glideRequestBuilderProvider,
            viewHolderDrawableLoader,
            TimelineViewHolderCallback(fragment)
        )
    }
}
