package com.meltarix.portal.android.onlinestorage.adapter;

import com.meltarix.portal.android.onlinestorage.glide.ListGlideRequestBuilderProvider;

/**
 * A view holder that lets go of its image loads when recycled.
 */
public interface OnRecycleListener {
    void onRecycle(ListGlideRequestBuilderProvider requestManagerProvider);
}
