package com.meltarix.portal.android.onlinestorage.search.timeline.searchspotlight

import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.meltarix.portal.android.onlinestorage.module.R

/**
 * Points the user once at the timeline's search; tapping it opens the search.
 */
object TimelineSearchSpotlightOverlay {
    interface Callback {
        fun onSpotlightSearchClicked()
    }

    @JvmStatic
    fun show(fragment: Fragment) {
        Snackbar.make(fragment.requireView(), R.string.cloud_timeline_search_spotlight, Snackbar.LENGTH_LONG)
            .setAction(R.string.cloud_search) { (fragment as? Callback)?.onSpotlightSearchClicked() }
            .show()
    }
}
