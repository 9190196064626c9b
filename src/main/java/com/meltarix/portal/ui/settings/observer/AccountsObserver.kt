package com.meltarix.portal.ui.settings.observer

import android.content.Context
import android.content.SharedPreferences

/**
 * Tells the listener when an account is added to or removed from the account store (Preferences,
 * whose file keeps the list of accounts under one key).
 */
class AccountsObserver(context: Context, private val listener: AccountsChangedListener) :
        SharedPreferences.OnSharedPreferenceChangeListener {

    private val storage = context.getSharedPreferences("accounts", Context.MODE_PRIVATE)

    fun register() {
        storage.registerOnSharedPreferenceChangeListener(this)
    }

    fun unregister() {
        storage.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        if (key == "accountUuids") {
            listener.onAccountsChanged()
        }
    }
}
