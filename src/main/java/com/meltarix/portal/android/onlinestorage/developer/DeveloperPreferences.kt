/*
 * Stores developer-menu switches as boolean properties over the app's default SharedPreferences.
 * Each getter reads its key from the companion object with a fixed default. Each setter writes
 * through edit().apply(), so the value is visible in memory at once while the disk write happens
 * in the background. The class keeps no copy of any value, so two instances over the same context
 * always see the same flags.
 */
package com.meltarix.portal.android.onlinestorage.developer

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class DeveloperPreferences(context: Context) {

    /**
     * Lazy, so the preferences are only fetched on the first property access, not when the object
     * is built; until then the lambda keeps the context.
     */
    private val preferences: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(context) }

    var trackingToasts: Boolean
        get() {
            return preferences.getBoolean(PREF_DEBUG_TRACKING_TOASTS, false)
        }
        set(value) {
            preferences.edit().putBoolean(PREF_DEBUG_TRACKING_TOASTS, value).apply()
        }

    var autoBackupHardKill: Boolean
        get() {
            return preferences.getBoolean(PREF_AUTOBACKUP_HARD_KILL_SWITCH_ENABLED, false)
        }
        set(value) {
            preferences.edit().putBoolean(PREF_AUTOBACKUP_HARD_KILL_SWITCH_ENABLED, value).apply()
        }

    var autoBackupSoftKill: Boolean
        get() {
            return preferences.getBoolean(PREF_AUTOBACKUP_SOFT_KILL_SWITCH_ENABLED, false)
        }
        set(value) {
            preferences.edit().putBoolean(PREF_AUTOBACKUP_SOFT_KILL_SWITCH_ENABLED, value).apply()
        }

    /**
     * Strict mode and LeakCanary default to true when never set, while every other flag here
     * defaults to false.
     */
    var isStrictModeOn: Boolean
        get() {
            return preferences.getBoolean(PREF_DEBUG_STRICT_MODE, true)
        }
        set(value) {
            preferences.edit().putBoolean(PREF_DEBUG_STRICT_MODE, value).apply()
        }

    var isLeakCanaryOn: Boolean
        get() {
            return preferences.getBoolean(PREF_DEBUG_LEAK_CANARY_ENABLED, true)
        }
        set(value) {
            preferences.edit().putBoolean(PREF_DEBUG_LEAK_CANARY_ENABLED, value).apply()
        }

    var mvvmExplorer: Boolean
        get() {
            return preferences.getBoolean(PREF_DEBUG_MVVM_RESOURCE_EXPLORER, false)
        }
        set(value) {
            preferences.edit().putBoolean(PREF_DEBUG_MVVM_RESOURCE_EXPLORER, value).apply()
        }

    var cocosDraft: Boolean
        get() {
            return preferences.getBoolean(PREF_DEBUG_USE_COCOS_DRAFT, false)
        }
        set(value) {
            preferences.edit().putBoolean(PREF_DEBUG_USE_COCOS_DRAFT, value).apply()
        }

    /**
     * Public constants, so other code can read the same keys directly; renaming a key leaves
     * values already stored under the old name unread.
     */
    companion object {
        const val PREF_DEBUG_TRACKING_TOASTS = "debug_tracking_toasts"

        const val PREF_AUTOBACKUP_HARD_KILL_SWITCH_ENABLED = "debug_autobackup_hard_kill_switch"
        const val PREF_AUTOBACKUP_SOFT_KILL_SWITCH_ENABLED = "debug_autobackup_soft_kill_switch"

        const val PREF_DEBUG_STRICT_MODE = "debug_strict_mode"
        const val PREF_DEBUG_LEAK_CANARY_ENABLED = "debug_leak_canary"
        const val PREF_DEBUG_MVVM_RESOURCE_EXPLORER = "debug_mvvm_resource_explorer"

        const val PREF_DEBUG_USE_COCOS_DRAFT = "debug_use_cocos_draft"
    }
}
