/*
 * Drives the settings screen by exposing LiveData for the account list, the ad-free subscription
 * state, the in-app update state and one-shot Event signals for navigation and progress.
 * Construction registers an accounts observer, loads the accounts, sets this object as the update
 * helper's listener and starts a flexible-update check. onCleared undoes both registrations. The
 * account list is shown first with the quota stored in Preferences and then replaced with freshly
 * fetched quota. Update callbacks reach LiveData through postValue, so they may arrive on any
 * thread.
 */
package com.meltarix.portal.ui.settings.viewModel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.mail.tracking.Tracker
import com.meltarix.portal.android.mail.tracking.TrackerSection
import com.meltarix.portal.billing.BillingProduct
import com.meltarix.portal.billing.BillingUserInventory
import com.meltarix.portal.cleaning.AccountRemover
import com.meltarix.portal.cocosconfig.network.IapLandingPageVariant
import com.meltarix.portal.commands.mail.rest.MailQuotaRepo
import com.meltarix.portal.helper.ConnectivityManagerWrapper
import com.meltarix.portal.helper.update.InAppUpdateHelper
import com.meltarix.portal.helper.update.UpdateAvailabilityListener
import com.meltarix.portal.helper.update.UpdateAvailabilityState
import com.meltarix.portal.helper.update.UpdateStatus
import com.meltarix.portal.helper.update.UpdateStatusListener
import com.meltarix.portal.manager.AdFreeIAPConfigBlock
import com.meltarix.portal.manager.PayMailManager
import com.meltarix.portal.ui.compose.FeedbackBuilder
import com.meltarix.portal.ui.maillist.viewmodel.ObserverProvider
import com.meltarix.portal.ui.settings.SettingsAccountAdapter
import com.meltarix.portal.ui.settings.SettingsRepo
import com.meltarix.portal.ui.settings.observer.AccountsChangedListener
import com.meltarix.portal.ui.settings.observer.AccountsObserver
import com.meltarix.portal.util.viewmodel.Event
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

/**
 * Implements the three listener interfaces so the accounts observer and the update helper can call
 * straight back into this ViewModel.
 */
class SettingsViewModel(
    observerProvider: ObserverProvider,
    private val adFreeIAPConfigBlock: AdFreeIAPConfigBlock,
    private val settingsRepo: SettingsRepo,
    private val preferences: Preferences,
    private val mailFeedbackBuilder: FeedbackBuilder,
    private val backgroundCoroutineDispatcher: CoroutineContext,
    private val billingUserInventory: BillingUserInventory,
    private val payMailManager: PayMailManager,
    private val mailQuotaRepo: MailQuotaRepo,
    private val inAppUpdateHelper: InAppUpdateHelper,
    private val connectivityManagerWrapper: ConnectivityManagerWrapper,
    private val tracker: Tracker,
    private val accountRemover: AccountRemover
) : ViewModel(), AccountsChangedListener, UpdateStatusListener, UpdateAvailabilityListener {

    /**
     * Because && binds tighter than ||, a user who already owns ADFREE sees the entry even when a
     * new purchase is not possible. The value is computed once, at construction.
     */
    val adFreeSubscriptionVisibility = MutableLiveData<Boolean>().apply {
        value = adFreeIAPConfigBlock.adFreePurchasePossible() && !payMailManager.isPayMailCustomer ||
            billingUserInventory.hasProduct(BillingProduct.ADFREE)
    }

    val inAppUpdateAvailability = MutableLiveData<UpdateAvailabilityState>()

    val inAppUpdateStatusListener = MutableLiveData<UpdateStatus>()

    val networkConnectionError = MutableLiveData<Event<Unit>>()

    /**
     * Set once at construction; no code here updates it later, so a purchase made afterwards is
     * not reflected.
     */
    val hasActiveSubscription = MutableLiveData<Boolean>().apply {
        value = billingUserInventory.hasProduct(BillingProduct.ADFREE)
    }

    val openIAPPurchase = MutableLiveData<Event<Unit>>()

    val openGooglePlayCancelSubscription = MutableLiveData<Event<String>>()

    val openMailCompose = MutableLiveData<Event<String>>()

    private val accountsObserver: AccountsObserver

    val accounts = MutableLiveData<List<SettingsAccountAdapter.Item>>()

    val accountDeletionProgress = MutableLiveData<Event<Boolean>>()

    init {
        // Registered with this as the listener and unregistered in onCleared, which pairs the two
        // calls over the ViewModel's lifetime.
        accountsObserver = observerProvider.provideAccountsObserver(this).apply { register() }
        loadAccounts()
        setInAppUpdateListeners()
        // Runs after setInAppUpdateListeners, so the availability callbacks triggered by the check
        // already have a listener to reach.
        checkIfFlexibleUpdateIsAvailable()
    }

    private fun setInAppUpdateListeners() {
        inAppUpdateHelper.setAvailabilityListener(this)
        inAppUpdateHelper.setStatusListener(this)
    }

    override fun onAccountsChanged() {
        loadAccounts()
    }

    private fun loadAccounts() {
        viewModelScope.launch {
            // Repo accounts with no matching Preferences account are dropped by mapNotNull. The
            // first value uses the stored quota, so the list appears before any network refresh.
            accounts.value = settingsRepo.getAccounts().mapNotNull { accountEntity ->
                val account = preferences.getAccount(accountEntity.uid)
                account?.let { SettingsAccountAdapter.Item(accountEntity.id, accountEntity.uid, accountEntity.name, it.mailaccountQuota.maxSize, it.mailaccountQuota.currentSize) }
            }
            // Must come after the assignment above, because the refresh reads accounts.value. It
            // posts nothing when that value is null.
            getUpdatedAccountsWithMailQuota()?.let { accounts.postValue(it) }
        }
    }

    // Refreshes the mail quota of every listed account in the background
    suspend fun getUpdatedAccountsWithMailQuota(): List<SettingsAccountAdapter.Item>? {
        // Returns null if no list is set. Otherwise it edits the items of the current list in
        // place. An item whose refresh returns null keeps its earlier sizes.
        return accounts.value?.let {
            withContext(backgroundCoroutineDispatcher) {
                it.forEachIndexed { i, item ->
                    mailQuotaRepo.refresh(item.id)?.let { mailQuota ->
                        it[i].maxSize = mailQuota.maxSize
                        it[i].currentSize = mailQuota.currentSize
                    }
                }
            }
            return@let it
        }
    }

    fun onAdFreeSubscriptionClicked() {
        // Does nothing while the value is null. If it is true, the purchased SKU is sent to the
        // cancel screen; if it is false, the purchase flow opens.
        hasActiveSubscription.value?.let {
            if (it) {
                openGooglePlayCancelSubscription.value = Event(billingUserInventory.purchasedSku)
            } else {
                openIAPPurchase.value = Event(Unit)
            }
        }
    }

    fun onFeedbackClicked() {
        // Builds the feedback text off the main thread, which is why the result is delivered with
        // postValue instead of a direct assignment.
        viewModelScope.launch(backgroundCoroutineDispatcher) {
            openMailCompose.postValue(Event(mailFeedbackBuilder.getFeedbackText()))
        }
    }

    fun getIapLandingPageVariant(): IapLandingPageVariant {
        return adFreeIAPConfigBlock.landingPageVariant
    }

    /**
     * Returns the Job so callers can wait on it. Any exception is logged and not rethrown.
     */
    fun checkIfFlexibleUpdateIsAvailable(): Job = viewModelScope.launch {
        try {
            inAppUpdateHelper.checkFlexibleUpdateAvailability()
        } catch (exception: Exception) {
            Timber.e(exception)
        }
    }

    override fun onCleared() {
        accountsObserver.unregister()
        inAppUpdateHelper.unregister()
    }

    fun deleteAccount(accountUuid: String) {
        // True is set at once on the calling thread. False is posted only after removeAccount
        // returns on the background dispatcher.
        accountDeletionProgress.value = Event(true)
        viewModelScope.launch(backgroundCoroutineDispatcher) {
            accountRemover.removeAccount(accountUuid)
            accountDeletionProgress.postValue(Event(false))
        }
    }

    override fun onStatusChanged(updateStatus: UpdateStatus) {
        inAppUpdateStatusListener.postValue(updateStatus)
    }

    /**
     * Available results carry the staleness; onFlexibleUpdateNotAvailable below posts false with a
     * null staleness.
     */
    override fun onFlexibleUpdateAvailable(staleness: UpdateAvailabilityListener.Staleness) {
        inAppUpdateAvailability.postValue(UpdateAvailabilityState(true, staleness))
    }

    override fun onFlexibleUpdateNotAvailable() {
        inAppUpdateAvailability.postValue(UpdateAvailabilityState(false, null))
    }

    /**
     * An incomplete update reports its status through the same LiveData as onStatusChanged.
     */
    override fun onFlexibleUpdateInComplete(updateStatus: UpdateStatus) {
        inAppUpdateStatusListener.postValue(updateStatus)
    }

    fun completeInAppUpdate() {
        inAppUpdateHelper.completeUpdate()
    }

    fun startFlexibleUpdateIfAvailable(activity: Activity): Job = viewModelScope.launch {
        // When offline, the update flow is skipped and networkConnectionError gets a one-shot
        // Event instead.
        if (connectivityManagerWrapper.isConnectedToInternet()) {
            inAppUpdateHelper.startFlexibleUpdateIfAvailable(activity)
        } else {
            networkConnectionError.postValue(Event(Unit))
        }
    }

    /**
     * Passes the section straight to the tracker without changing it.
     */
    fun trackPixels(trackerSection: TrackerSection) {
        tracker.callTracker(trackerSection)
    }
}
