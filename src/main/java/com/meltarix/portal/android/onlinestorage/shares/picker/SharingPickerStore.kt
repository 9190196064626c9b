/*
 * Keeps the apps the user shared to in private shared preferences, as one string with one
 * "package/class" entry per line.
 */
package com.meltarix.portal.android.onlinestorage.shares.picker

import android.content.Context

/**
 * The apps the user shared to, most recent first, kept across starts.
 */
class SharingPickerStore(context: Context) {

    private val preferences = context.getSharedPreferences("cloud_sharing_picker", Context.MODE_PRIVATE)

    var favoriteApps: List<AppId>
        get() = preferences.getString(KEY_FAVORITES, "")!!.split("\n").filter { it.contains('/') }
            .map { AppId(it.substringBefore('/'), it.substringAfter('/')) }
        set(value) {
            // apply() writes to disk in the background, while the in-memory preferences change at
            // once.
            preferences.edit().putString(KEY_FAVORITES, value.joinToString("\n")).apply()
        }

    private companion object {
        const val KEY_FAVORITES = "favorite_apps"
    }
}
