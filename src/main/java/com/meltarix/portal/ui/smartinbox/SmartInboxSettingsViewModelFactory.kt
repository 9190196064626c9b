/*
 * ViewModel factory that, once its fields are injected in init, looks up the account by UUID. It
 * passes the account's brand and country code, with fallbacks, into a new
 * SmartInboxSettingsViewModel together with the injected services and the permission list.
 */
package com.meltarix.portal.ui.smartinbox

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.meltarix.portal.account.Account
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.mail.tracking.Tracker
import com.meltarix.portal.helper.NetworkWatcherWrapper
import com.meltarix.portal.injection.ComponentProvider
import javax.inject.Inject

class SmartInboxSettingsViewModelFactory(
    private val accountUuid: String,
    private val listOfPermissionData: ArrayList<PermissionData>?
) : ViewModelProvider.Factory {

    @Inject
    lateinit var preferences: Preferences

    @Inject
    lateinit var smartInboxPermissionStore: SmartInboxPermissionStore

    @Inject
    lateinit var networkWatcherWrapper: NetworkWatcherWrapper

    @Inject
    lateinit var trackerHelper: Tracker

    /**
     * Null when no account matches accountUuid; brand and countryIso then fall back to 4 and de.
     */
    private val account: Account? by lazy {
        preferences.getAccount(accountUuid)
    }

    private val brand: Int by lazy {
        account?.brand ?: 4
    }

    private val countryIso: String by lazy {
        account?.countryCodeIso ?: "de"
    }

    /**
     * Injection must run before any lazy property is read, since they all go through preferences;
     * create is their only reader.
     */
    init {
        ComponentProvider.getApplicationComponent().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts SmartInboxSettingsViewModel or a supertype of it; any other class throws.
        if (modelClass.isAssignableFrom(SmartInboxSettingsViewModel::class.java)) {
            return SmartInboxSettingsViewModel(
                accountUuid,
                brand,
                trackerHelper,
                listOfPermissionData,
                smartInboxPermissionStore,
                networkWatcherWrapper,
                countryIso
            ) as T
        }
        throw IllegalArgumentException("Only SmartInboxSettingsViewModel can be created by this factory")
    }
}
