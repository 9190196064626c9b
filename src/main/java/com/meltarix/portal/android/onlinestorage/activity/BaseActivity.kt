package com.meltarix.portal.android.onlinestorage.activity

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.meltarix.portal.android.onlinestorage.module.R

/**
 * A cloud screen with its own toolbar, where the theme gives it no action bar.
 */
abstract class BaseActivity : AppCompatActivity() {
    fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.cloud_toolbar)
        if (toolbar != null && supportActionBar == null) {
            setSupportActionBar(toolbar)
        }
    }
}
