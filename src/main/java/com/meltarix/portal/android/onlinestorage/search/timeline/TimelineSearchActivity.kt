/*
 * Hosts the timeline search screen: the static starter launches it, and onCreate inflates the
 * layout, sets up a toolbar whose up button is described as close, and adds the search suggestions
 * fragment.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.meltarix.portal.android.onlinestorage.activity.BaseActivity
import com.meltarix.portal.android.onlinestorage.module.R

class TimelineSearchActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, TimelineSearchActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cloud_activity_timeline_search)

        setupToolbar()
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
            setHomeActionContentDescription(R.string.close)
        }

        // With a saved state the fragment manager restores the fragment added earlier, so adding
        // it only on a fresh start avoids a second suggestions fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                add(
                    R.id.fragment_container,
                    TimelineSearchSuggestionsFragment.newInstance(),
                    "TimelineSearchSuggestionsFragment"
                )
                commit()
            }
        }
    }
}
