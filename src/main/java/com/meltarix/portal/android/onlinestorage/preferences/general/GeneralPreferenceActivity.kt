/*
 * Shows the cloud settings screen: a layout with one fragment container that holds a
 * GeneralPreferenceFragment under its tag.
 */
package com.meltarix.portal.android.onlinestorage.preferences.general

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.meltarix.portal.android.onlinestorage.module.R

/**
 * The cloud settings, opened from the cloud tab's menu.
 */
class GeneralPreferenceActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withfragmentcontainer)
        setTitle(R.string.cloud_settings)
        // Only on first creation; after recreation the fragment manager restores the fragment, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, GeneralPreferenceFragment.newInstance(), GeneralPreferenceFragment.TAG)
                .commit()
        }
    }
}
