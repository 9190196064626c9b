/*
 * Saves and reads back one timeline sync record, made of a sync point, an ETag and a hit count, in
 * an account's own SharedPreferences, which getInstance looks up. All keys share one prefix, and
 * clear removes only those keys.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline

import android.content.Context
import android.content.SharedPreferences
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.utils.ModuleSharedPrefsRegistry

/**
 * Persists timeline sync information.
 */
class TimelineSyncStore private constructor(private val preferences: SharedPreferences) {

    /**
     * Returns 0, null and 0 for any value never stored.
     */
    fun getSyncData(): TimelineSyncData {
        return TimelineSyncData(
            preferences.getLong(PrefKeys.KEY_TIMELINE_SYNC_POINT.value, 0L),
            preferences.getString(PrefKeys.KEY_TIMELINE_ETAG.value, null),
            preferences.getInt(PrefKeys.KEY_TIMELINE_HIT_COUNT.value, 0)
        )
    }

    /**
     * All three values go in one edit. apply writes them to disk in the background.
     */
    fun setSyncData(value: TimelineSyncData) {
        preferences.edit()
            .putLong(PrefKeys.KEY_TIMELINE_SYNC_POINT.value, value.syncPoint)
            .putString(PrefKeys.KEY_TIMELINE_ETAG.value, value.eTag)
            .putInt(PrefKeys.KEY_TIMELINE_HIT_COUNT.value, value.hitCount)
            .apply()
    }

    fun clear() {
        // Walking the enum's values means any key added to PrefKeys is also cleared.
        preferences.edit().also { editor ->
            PrefKeys.values().forEach { editor.remove(it.value) }
        }.apply()
    }

    private enum class PrefKeys(val value: String) {
        KEY_TIMELINE_ETAG(PREF_PREFIX + "etag"),
        KEY_TIMELINE_SYNC_POINT(PREF_PREFIX + "syncpoint"),
        KEY_TIMELINE_HIT_COUNT(PREF_PREFIX + "hitcount");
    }

    companion object {
        private const val PREF_PREFIX = "timeline.syncdata."

        /**
         * Makes a new wrapper on every call over the preferences that the registry returns for the
         * account.
         */
        fun getInstance(accountId: AccountId, context: Context): TimelineSyncStore {
            return TimelineSyncStore(ModuleSharedPrefsRegistry.getAccountTimelinePrefs(accountId, context))
        }
    }
}
