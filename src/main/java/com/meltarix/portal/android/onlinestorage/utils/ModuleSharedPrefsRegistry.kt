/*
 * Names the per-account preference files.
 */
package com.meltarix.portal.android.onlinestorage.utils

import android.content.Context
import android.content.SharedPreferences
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId

/**
 * The cloud storage's preference files.
 */
object ModuleSharedPrefsRegistry {
    /**
     * Uses one private file per account. An account value of abc gives the file
     * cloud_timeline_abc.
     */
    @JvmStatic
    fun getAccountTimelinePrefs(accountId: AccountId, context: Context): SharedPreferences =
        context.getSharedPreferences("cloud_timeline_" + accountId.value, Context.MODE_PRIVATE)
}
