/*
 * Resets the timeline on every account change, whatever the received value: it submits a null list
 * to the adapter, clears Glide's memory cache, then notifies the view model.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide

internal class TimelineAccountObserver<T>(
    private val viewModel: TimelineViewModel,
    private val fragment: TimelineFragment
) : Observer<Boolean> {
    override fun onChanged(isAuthorized: Boolean?) {
        fragment.adapterTimeline.submitList(null)
        Glide.get(fragment.requireContext()).clearMemory()
        viewModel.onAccountChanged()
    }
}
