package com.meltarix.portal.android.onlinestorage.shares.list.internal.adapter

import android.view.ViewGroup
import com.meltarix.portal.android.onlinestorage.glide.ListGlideRequestBuilderProvider

/**
 * Makes the view holders of the share rows.
 */
fun interface ViewHolderCreator<T> {
    fun create(parent: ViewGroup, listGlideRequestBuilderProvider: ListGlideRequestBuilderProvider): T
}
