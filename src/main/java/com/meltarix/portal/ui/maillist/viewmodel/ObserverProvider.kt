package com.meltarix.portal.ui.maillist.viewmodel

import android.content.Context
import com.meltarix.portal.ui.settings.observer.AccountsChangedListener
import com.meltarix.portal.ui.settings.observer.AccountsObserver

/**
 * Builds the observers that view models register for the stores they show.
 */
class ObserverProvider(private val context: Context) {

    fun provideAccountsObserver(listener: AccountsChangedListener): AccountsObserver {
        return AccountsObserver(context, listener)
    }
}
