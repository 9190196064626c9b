/*
 * Exposes two integer backoff limits as properties backed by a preferences object. Each get reads
 * the stored value and falls back to the companion default when nothing is stored.
 */
package com.meltarix.portal.android.onlinestorage.config

import android.content.Context
import android.content.SharedPreferences

class TrafficControlConfig(context: Context) {

    private val preferences: SharedPreferences by lazy {
        trafficControlConfigPreferences(context)
    }

    /**
     * A fresh store yields 16. Values are stored as given, with no range check.
     */
    var maximumHardBackoffTime: Int
        get() = preferences.getInt(SETTING_MAXIMUM_HARD_BACKOFF_TIME, CONFIG_DEFAULT_MAXIMUM_HARD_BACKOFF_TIME)
        set(backoffTime) {
            // apply() updates the in-memory value at once, so the next get sees it, while the disk
            // write happens in the background.
            preferences.edit().putInt(SETTING_MAXIMUM_HARD_BACKOFF_TIME, backoffTime).apply()
        }

    /**
     * A fresh store yields 8 and is independent of the hard limit.
     */
    var maximumSoftBackoffTime: Int
        get() = preferences.getInt(SETTING_MAXIMUM_SOFT_BACKOFF_TIME, CONFIG_DEFAULT_MAXIMUM_SOFT_BACKOFF_TIME)
        set(backoffTime) {
            preferences.edit().putInt(SETTING_MAXIMUM_SOFT_BACKOFF_TIME, backoffTime).apply()
        }

    companion object {
        private const val SETTING_MAXIMUM_HARD_BACKOFF_TIME = "traffic.control.max.hard.backoff.time.seconds"
        const val CONFIG_DEFAULT_MAXIMUM_HARD_BACKOFF_TIME = 16

        private const val SETTING_MAXIMUM_SOFT_BACKOFF_TIME = "traffic.control.max.soft.backoff.time.seconds"
        const val CONFIG_DEFAULT_MAXIMUM_SOFT_BACKOFF_TIME = 8
    }
}
