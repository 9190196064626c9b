package com.meltarix.portal.trackandtrace.ui.onboarding.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.lib.RequestException
import com.meltarix.portal.cocosconfig.onboardingconfig.OnboardingScreenJson
import com.meltarix.portal.network.MailCommunicatorProvider
import com.meltarix.portal.ui.smartinbox.PermissionData
import com.meltarix.portal.ui.smartinbox.PermissionStatus
import com.meltarix.portal.ui.smartinbox.PermissionType
import com.meltarix.portal.ui.smartinbox.SmartInboxPermissionStore
import com.meltarix.portal.util.viewmodel.Event
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

/**
 * The onboarding of a permission for one account: the page's configuration from the remote
 * configuration's onboarding document, and the consent, which gives the permission at the
 * permission service and reloads the account's server configuration, whose services follow it.
 */
class OnboardingViewModel(
    private val accountUuid: String,
    val campaign: String?,
    context: Context,
    private val preferences: Preferences,
    private val mailCommunicatorProvider: MailCommunicatorProvider,
    private val permissionStore: SmartInboxPermissionStore,
    private val backgroundDispatcher: CoroutineDispatcher
) : ViewModel() {

    private val documents = context.getSharedPreferences("cocos_documents", Context.MODE_PRIVATE)

    private val _consentResult = MutableLiveData<Event<Boolean>>()

    /**
     * Whether the consent turned the permission's service on for the account.
     */
    val consentResult: LiveData<Event<Boolean>> = _consentResult

    /**
     * The page of the permission as {"screens": {"<permission>": {...}}} of the onboarding document
     * describes it; null while no document names it.
     */
    fun getScreenJsonFor(permissionType: PermissionType): OnboardingScreenJson? {
        val document = documents.getString(KEY_ONBOARDING, null) ?: return null
        return JSONObject(document).optJSONObject(KEY_SCREENS)
            ?.optJSONObject(permissionType.toJsonRepresentation())
            ?.let { OnboardingScreenJson.fromJson(it) }
    }

    fun giveConsent(permissionType: PermissionType) {
        viewModelScope.launch(backgroundDispatcher) {
            var active = false
            if (permissionStore.setPermission(accountUuid, PermissionData(PermissionStatus.VALID, permissionType))) {
                try {
                    mailCommunicatorProvider.getMailCommunicator(accountUuid).requestPAC(true)
                    active = preferences.getAccount(accountUuid)?.isTrackAndTraceActive == true
                } catch (e: RequestException) {
                    Timber.w(e, "The server configuration was not reloaded after the consent")
                }
            }
            _consentResult.postValue(Event(active))
        }
    }

    private companion object {
        const val KEY_ONBOARDING = "onboarding"
        const val KEY_SCREENS = "screens"
    }
}
