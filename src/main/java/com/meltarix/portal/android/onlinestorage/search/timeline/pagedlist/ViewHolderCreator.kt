package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist

import android.view.ViewGroup
import com.meltarix.portal.android.onlinestorage.glide.ListGlideRequestBuilderProvider

/**
 * Makes the view holders of a timeline's photos.
 */
interface ViewHolderCreator<T> {
    fun create(parent: ViewGroup, glideRequestBuilderProvider: ListGlideRequestBuilderProvider, viewHolderDrawableLoader: ViewHolderDrawableLoader): T
}
