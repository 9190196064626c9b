/*
 * Reads and writes one development-mode flag in its own private preferences file; the flag is off
 * until it has been set.
 */
package com.meltarix.portal.android.onlinestorage.config

import android.content.Context

/**
 * Whether the developer tools' development mode is on.
 */
class DevelopmentConfig(context: Context) {

    private val preferences = context.getSharedPreferences("cloud_development_config", Context.MODE_PRIVATE)

    fun isDevelopmentModeOn(): Boolean = preferences.getBoolean(KEY_DEVELOPMENT_MODE, false)

    fun setDevelopmentModeOn(enabled: Boolean) {
        // Written with apply: reads see the new value at once, and the disk write happens in the
        // background.
        preferences.edit().putBoolean(KEY_DEVELOPMENT_MODE, enabled).apply()
    }

    companion object {
        private const val KEY_DEVELOPMENT_MODE = "development.mode.on"
    }
}
