/*
 * Called by AccountsObserver whenever the stored list of account uuids changes.
 */
package com.meltarix.portal.ui.settings.observer

interface AccountsChangedListener {

    fun onAccountsChanged()
}
