/*
 * Screen for timeline search results, with the search params and title taken from the intent. On
 * first creation two fragments go into one container: the results grid (TimelineFragment in search
 * mode) and the filter over it. The menu's filter item finds the filter by its tag and toggles its
 * visibility.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import com.meltarix.portal.android.onlinestorage.activity.BaseActivity
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline.TimelineSearchParams

/**
 * The photos and videos a timeline search finds, in the timeline's grid, with the filter
 * (photos or videos, years) the menu opens over them.
 */
class TimelineSearchResultsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cloud_activity_timeline_search)
        setupToolbar()
        // The title is whatever the starter passed, or null if the extra is missing.
        title = intent.getStringExtra(EXTRA_TITLE)
        if (savedInstanceState == null) {
            @Suppress("DEPRECATION")
            val params = intent.getParcelableExtra<TimelineSearchParams>(EXTRA_PARAMS)
            // Both fragments get the same params. The filter is added second, so it is drawn above
            // the grid, and it gets a tag so the menu can find it.
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, TimelineFragment.newInstance(TimelineType.TIMELINE_SEARCH, params))
                .add(R.id.fragment_container, TimelineSearchFilterFragment.newInstance(params, false),
                    TimelineSearchFilterFragment.TAG)
                .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu item has no id, so its own listener handles the click and returns true to
        // consume it.
        menu.add(R.string.cloud_timeline_filter).setOnMenuItemClickListener {
            (supportFragmentManager.findFragmentByTag(TimelineSearchFilterFragment.TAG) as TimelineSearchFilterFragment)
                .toggleVisibility()
            true
        }
        return super.onCreateOptionsMenu(menu)
    }

    companion object {
        private const val EXTRA_PARAMS = "searchParams"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_FROM_SUGGESTION = "fromSuggestion"

        @JvmStatic
        fun startActivity(context: Context, searchParams: TimelineSearchParams?, fromSuggestion: Boolean, title: String) {
            context.startActivity(Intent(context, TimelineSearchResultsActivity::class.java)
                .putExtra(EXTRA_PARAMS, searchParams).putExtra(EXTRA_FROM_SUGGESTION, fromSuggestion)
                .putExtra(EXTRA_TITLE, title))
        }
    }
}
