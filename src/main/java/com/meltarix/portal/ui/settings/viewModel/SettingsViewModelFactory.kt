/*
 * Creates the settings screen's SettingsViewModel for ViewModelProvider. It holds every
 * collaborator the view model needs and hands them over in the constructor's order. Only two are
 * made here rather than injected: a new ObserverProvider built from the context on each create
 * call, and Dispatchers.IO as the dispatcher.
 */
package com.meltarix.portal.ui.settings.viewModel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.mail.tracking.Tracker
import com.meltarix.portal.billing.BillingUserInventory
import com.meltarix.portal.cleaning.AccountRemover
import com.meltarix.portal.commands.mail.rest.MailQuotaRepo
import com.meltarix.portal.helper.ConnectivityManagerWrapper
import com.meltarix.portal.helper.update.InAppUpdateHelper
import com.meltarix.portal.manager.AdFreeIAPConfigBlock
import com.meltarix.portal.manager.PayMailManager
import com.meltarix.portal.ui.compose.FeedbackBuilder
import com.meltarix.portal.ui.maillist.viewmodel.ObserverProvider
import com.meltarix.portal.ui.settings.SettingsRepo
import kotlinx.coroutines.Dispatchers

class SettingsViewModelFactory(
    private val context: Context,
    private val adFreeIAPConfigBlock: AdFreeIAPConfigBlock,
    private val settingsRepo: SettingsRepo,
    private val preferences: Preferences,
    private val billingUserInventory: BillingUserInventory,
    private val payMailManager: PayMailManager,
    private val feedbackBuilder: FeedbackBuilder,
    private val mailQuotaRepo: MailQuotaRepo,
    private val inAppUpdateHelper: InAppUpdateHelper,
    private val connectivityManagerWrapper: ConnectivityManagerWrapper,
    private val tracker: Tracker,
    private val accountRemover: AccountRemover
) : ViewModelProvider.Factory {

    /**
     * Only SettingsViewModel may be requested: modelClass is not checked, the result is always a
     * SettingsViewModel, and the cast to T is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SettingsViewModel(ObserverProvider(context), adFreeIAPConfigBlock, settingsRepo, preferences,
                feedbackBuilder, Dispatchers.IO, billingUserInventory, payMailManager, mailQuotaRepo,
                inAppUpdateHelper, connectivityManagerWrapper, tracker, accountRemover) as T
    }
}
