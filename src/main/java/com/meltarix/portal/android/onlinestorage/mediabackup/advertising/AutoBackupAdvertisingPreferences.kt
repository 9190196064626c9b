package com.meltarix.portal.android.onlinestorage.mediabackup.advertising

import android.content.Context

/**
 * What the auto-backup advertising remembers: whether it may still be shown and how many media
 * changes it has seen since it was last shown.
 */
class AutoBackupAdvertisingPreferences(context: Context) {

    private val preferences = context.getSharedPreferences("cloud_autobackup_advertising", Context.MODE_PRIVATE)

    var isEnabled: Boolean
        get() = preferences.getBoolean(KEY_ENABLED, true)
        set(value) = preferences.edit().putBoolean(KEY_ENABLED, value).apply()

    var mediaChanges: Int
        get() = preferences.getInt(KEY_MEDIA_CHANGES, 0)
        set(value) = preferences.edit().putInt(KEY_MEDIA_CHANGES, value).apply()

    fun resetPreferences() {
        preferences.edit().clear().apply()
    }

    companion object {
        private const val KEY_ENABLED = "advertising.enabled"
        private const val KEY_MEDIA_CHANGES = "advertising.media.changes"
    }
}
