package com.meltarix.portal.android.onlinestorage.config

import android.content.SharedPreferences
import io.reactivex.Observable

/**
 * The cloud storage's app settings: whether push notifications are on.
 */
class AppSettingsPreferences(private val preferences: SharedPreferences) {

    val pushEnabledObserver: Observable<Boolean>
        get() = Observable.fromCallable { preferences.getBoolean(KEY_PUSH_ENABLED, true) }

    private companion object {
        const val KEY_PUSH_ENABLED = "push_enabled"
    }
}
