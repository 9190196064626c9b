/*
 * Stores the two auto-backup kill switches from the remote settings in their own private
 * preferences file. Each switch reads as on when either the developer tools' flag or the stored
 * value is on.
 */
package com.meltarix.portal.android.onlinestorage.config

import android.content.Context
import com.meltarix.portal.android.onlinestorage.developer.DeveloperPreferences

/**
 * The auto-backup's kill switches: the remote settings' ones, overridden by the developer tools'.
 */
class AutobackupConfig(context: Context, private val developerPreferences: DeveloperPreferences) {

    private val preferences = context.getSharedPreferences("cloud_autobackup_config", Context.MODE_PRIVATE)

    var hardKillSwitch: Boolean
        get() = developerPreferences.autoBackupHardKill || preferences.getBoolean(KEY_HARD_KILL, false)
        set(value) = preferences.edit().putBoolean(KEY_HARD_KILL, value).apply()

    var softKillSwitch: Boolean
        get() = developerPreferences.autoBackupSoftKill || preferences.getBoolean(KEY_SOFT_KILL, false)
        set(value) = preferences.edit().putBoolean(KEY_SOFT_KILL, value).apply()

    companion object {
        private const val KEY_HARD_KILL = "autobackup.hard.kill.switch"
        private const val KEY_SOFT_KILL = "autobackup.soft.kill.switch"
    }
}
