package com.meltarix.portal.android.onlinestorage.preferences.autoupload

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * The auto-backup settings.
 */
class AutouploadPreferencesActivity : AppCompatActivity() {
    companion object {
        private const val EXTRA_AUTOMATIC_FLOW = "automaticFlow"

        @JvmStatic
        fun getIntent(context: Context?, automaticFlow: Boolean): Intent =
            Intent(context, AutouploadPreferencesActivity::class.java).putExtra(EXTRA_AUTOMATIC_FLOW, automaticFlow)
    }
}
