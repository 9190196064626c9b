package com.meltarix.portal.android.onlinestorage.mediabackup

import android.content.Context

/**
 * The ids of the backup folders at the service, by name, kept until the backup account changes.
 */
class BackupFolderCache(context: Context) {

    private val preferences = context.getSharedPreferences("cloud_backup_folder_cache", Context.MODE_PRIVATE)

    fun get(name: String): String? = preferences.getString(name, null)

    fun put(name: String, resourceId: String) {
        preferences.edit().putString(name, resourceId).apply()
    }

    fun reset() {
        preferences.edit().clear().apply()
    }
}
