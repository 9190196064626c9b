/*
 * Builds an OnboardingViewModel from the application component: its context, preferences and mail
 * communicator provider, a new SmartInboxPermissionStore made from those same three, and
 * Dispatchers.IO for the consent work.
 */
package com.meltarix.portal.trackandtrace.ui.onboarding.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.ui.smartinbox.SmartInboxPermissionStore
import kotlinx.coroutines.Dispatchers

class OnboardingViewModelFactory(private val accountUuid: String, private val campaign: String?) :
    ViewModelProvider.Factory {

    /**
     * Whatever class is asked for, an OnboardingViewModel is returned, so the cast holds only when
     * that class is requested, as the onboarding activity does.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val component = ComponentProvider.getApplicationComponent()
        return OnboardingViewModel(accountUuid, campaign, component.applicationContext, component.preferences,
            component.mailCommunicatorProvider,
            SmartInboxPermissionStore(component.applicationContext, component.mailCommunicatorProvider,
                component.preferences), Dispatchers.IO) as T
    }
}
