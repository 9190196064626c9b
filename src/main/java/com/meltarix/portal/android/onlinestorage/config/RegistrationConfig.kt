/*
 * Stores and reads one registration URL string in a preferences object that is obtained lazily
 * from the context on first use.
 */
package com.meltarix.portal.android.onlinestorage.config

import android.content.Context
import android.content.SharedPreferences

class RegistrationConfig(context: Context) {

    private val preferences: SharedPreferences by lazy {
        registrationConfigPreferences(context)
    }

    /**
     * Returns null until setRegistrationUrl has stored a value.
     */
    fun getRegistrationUrl(): String? = preferences.getString(KEY_REGISTRATION_URL, null)

    fun setRegistrationUrl(registrationUrl: String) {
        preferences.edit().putString(KEY_REGISTRATION_URL, registrationUrl).apply()
    }

    companion object {
        private const val KEY_REGISTRATION_URL = "KEY_REGISTRATION_URL"
    }
}
