package com.meltarix.portal.ui.settings

import com.meltarix.portal.account.Preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The accounts the settings list, in the order they were added.
 */
class SettingsRepo(private val preferences: Preferences) {

    class SettingsAccount(val id: Long, val uid: String, val name: String)

    suspend fun getAccounts(): List<SettingsAccount> = withContext(Dispatchers.IO) {
        preferences.accounts.map { SettingsAccount(it.id, it.uuid, it.name ?: it.email) }
    }
}
