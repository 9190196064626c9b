/*
 * Turns a Post Avise link or account id into a webview URL. Each of the three entry points first
 * resolves an account on the background dispatcher. It then calls requestPAC on that account's
 * mail communicator, fetches a one-time token and passes both to the URL manager. The outcome
 * reaches the screen through LiveData: a URL, an error string, a close event or a browser
 * fallback. The entry points wrap the work in a progress flag and store the resolved account for
 * later reads.
 */
package com.meltarix.portal.ui.post

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltarix.portal.account.Account
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.lib.LoginException
import com.meltarix.portal.android.lib.moduleintegrator.host.model.HostTrackerSection
import com.meltarix.portal.android.mail.tracking.Tracker
import com.meltarix.portal.database.providers.clients.IdentitiesProviderClient
import com.meltarix.portal.featuretoggle.FeatureEnum
import com.meltarix.portal.featuretoggle.FeatureManager
import com.meltarix.portal.network.MailCommunicatorProvider
import com.meltarix.portal.tracking.MailTrackerSections
import com.meltarix.portal.util.viewmodel.Event
import de.web.mobile.android.mail.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import timber.log.Timber

class PostAviseWebviewViewModel(
    private val postAviseWebpageUrlManager: PostAviseWebpageUrlManager,
    private val preferences: Preferences,
    private val mailCommunicatorProvider: MailCommunicatorProvider,
    private val identitiesProviderClient: IdentitiesProviderClient,
    private val ottProvider: OTTProvider,
    private val backgroundDispatcher: CoroutineDispatcher,
    private val tracker: Tracker,
    private val featureManager: FeatureManager,
    private val postAviseAccountBrandMatcher: PostAviseAccountBrandMatcher
) : ViewModel() {

    /**
     * Read by createUrl and callTracker, so it must be assigned before any entry point or tracking
     * call; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var campaign: String
    /**
     * Overwritten by each entry point, including with null when no account is found;
     * getAccountUuid reads whatever the last run left here.
     */
    var account: Account? = null
    val showProgressDialogLiveData = MutableLiveData<Boolean>()
    val urlLiveData = MutableLiveData<String>()
    val startBrowserLiveData = MutableLiveData<String>()
    /**
     * Posted only by setAccount, when the id matches no stored account.
     */
    val closeLiveData = MutableLiveData<Event<Unit>>()
    /**
     * Carries a string resource id chosen in handleException.
     */
    val errorEventLiveData = MutableLiveData<Event<Int>>()

    fun setAccount(accountId: Long) {
        // postValue queues the update for the main thread rather than setting it immediately.
        showProgressDialogLiveData.postValue(true)
        viewModelScope.launch(backgroundDispatcher) {
            account = preferences.getAccount(accountId)
            if (account != null) {
                try {
                    mailCommunicatorProvider
                            .getMailCommunicator(account!!.uuid)
                            .requestPAC()!!
                            .let {
                                val ott: String? = ottProvider.provideOneTimeToken(account!!)
                                val url: String? = postAviseWebpageUrlManager
                                        .createUrl(it.postAviseWebpageUri, ott, campaign)
                                urlLiveData.postValue(url)
                            }
                } catch (e: Exception) {
                    handleException(e)
                }
            } else {
                closeLiveData.postValue(Event(Unit))
            }
            // Runs after a posted URL, a caught exception or a close event alike, so the dialog is
            // hidden in each of those cases.
            showProgressDialogLiveData.postValue(false)
        }
    }

    private fun handleException(exception: Exception) {
        Timber.w(exception, "we got a problem while doing the OTT Jump ")
        // Only a LoginException whose status is 0 maps to the logged-out message; every other
        // status or exception type maps to try-later.
        if (exception is LoginException && exception.status == 0) {
            errorEventLiveData.postValue(
                Event(R.string.account_settings_post_avise_error_user_logged_out)
            )
        } else {
            errorEventLiveData.postValue(
                Event(R.string.account_settings_post_avise_error_try_later)
            )
        }
    }

    /**
     * For campaign "spring" and label "tab=2", the parameters become
     * "campaign=spring&variant=PostAvise_Sunrise&tab=2"; the label is appended verbatim.
     */
    fun callTracker(mailTrackerSections: HostTrackerSection, label: String? = null) {
        val urlBuilder = StringBuilder()
        urlBuilder.append("campaign=$campaign")
            .append("&variant=PostAvise_Sunrise")
        if (label != null) {
            urlBuilder.append("&$label")
        }

        val params = urlBuilder.toString()
        tracker.callTracker(mailTrackerSections, params)
    }

    fun handleTANUrl(urlString: String) {
        // Assigning value directly requires the caller to be on the main thread.
        showProgressDialogLiveData.value = true
        viewModelScope.launch(backgroundDispatcher) {
            val emailAddress: String? = postAviseWebpageUrlManager.getEmailAddress(urlString)
            // A missing address is looked up as an empty string, and the returned id is then
            // resolved through preferences like any other.
            val accountId: Long = identitiesProviderClient.getAccountIdForEmailAddress(emailAddress
                    ?: "")
            account = preferences.getAccount(accountId)
            if (account != null) {
                try {
                    // Here the URL is built from the incoming link rather than from this call's
                    // result, but an exception thrown by the call still goes to handleException.
                    mailCommunicatorProvider
                            .getMailCommunicator(account!!.uuid)
                            .requestPAC()
                    val ott: String? = ottProvider.provideOneTimeToken(account!!)
                    val url: String? = postAviseWebpageUrlManager.createUrl(urlString, ott, campaign)
                    urlLiveData.postValue(url)
                } catch (e: Exception) {
                    handleException(e)
                }
            } else {
                // Separates "no accounts at all" from "accounts exist but none matched the link's
                // address" for tracking; both cases open the link in the external browser.
                if (preferences.accounts.isEmpty()) {
                    callTracker(MailTrackerSections.POST_AVISE_DEEPLINK_NO_USER_LOGGED_IN)
                } else {
                    callTracker(MailTrackerSections.POST_AVISE_DEEPLINK_ACCOUNT_NOT_LOGGED_IN)
                }
                startBrowserLiveData.postValue(urlString)
            }
            showProgressDialogLiveData.postValue(false)
        }
    }

    fun handleActivationUrl(urlString: String) {
        showProgressDialogLiveData.value = true
        viewModelScope.launch(backgroundDispatcher) {
            // Candidates are narrowed by brand first, then the first one with POST_AVISE enabled
            // wins, so the order of preferences.accounts decides between several matches.
            val appsAccounts =
                preferences.accounts.filter { account ->
                    postAviseAccountBrandMatcher.isAccountFromAppBrand(
                        account
                    )
                }
            account =
                appsAccounts.firstOrNull { account ->
                    featureManager.isFeatureActivatedForAccount(
                        account,
                        FeatureEnum.POST_AVISE
                    )
                }

            if (account != null) {
                try {
                    mailCommunicatorProvider
                            .getMailCommunicator(account!!.uuid)
                            .requestPAC()
                    val ott: String? = ottProvider.provideOneTimeToken(account!!)
                    val url: String? = postAviseWebpageUrlManager.createUrl(urlString, ott, campaign)
                    urlLiveData.postValue(url)
                } catch (e: Exception) {
                    handleException(e)
                }
            } else {
                startBrowserLiveData.postValue(urlString)
            }
            // Tracked on every path, whether the URL was built, an error was posted or the browser
            // fallback was used.
            callTracker(MailTrackerSections.POST_AVISE_DEEPLINK_POST_ACTIVATION)
            showProgressDialogLiveData.postValue(false)
        }
    }

    fun getAccountUuid(): String {
        // Returns an empty string when no account has been resolved or the last lookup found none.
        return account?.uuid ?: ""
    }
}
