package com.meltarix.portal.android.mail.knownreceivers

import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * The addresses mails were sent to, each with how often and the last name it was sent with.
 */
class KnownReceiversRepo(private val preferences: SharedPreferences) {

    @Synchronized
    fun addOrIncrementKnownReceiver(name: String?, mail: String) {
        val key = mail.lowercase()
        preferences.edit(commit = true) {
            putInt(key, preferences.getInt(key, 0) + 1)
            if (name != null) {
                putString(NAME_PREFIX + key, name)
            }
        }
    }

    private companion object {
        const val NAME_PREFIX = "name:"
    }
}
