/*
 * Holds the check state of each smart inbox category and publishes it as a map from category to
 * card State. Initial states come from a supplied list or, when none is given, from a request to
 * the store, with all cards in progress meanwhile. Changes go through setCategoryEnabled, which
 * runs the store call on the IO dispatcher and updates LiveData back on viewModelScope's main
 * thread.
 */
package com.meltarix.portal.ui.smartinbox

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltarix.portal.android.mail.tracking.Tracker
import com.meltarix.portal.helper.NetworkWatcherWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The account's smart inbox categories, each on or off as the permission service holds it. A
 * change is sent to the service; while it is on its way the category shows progress, and a refused
 * or failed change leaves the category as it was.
 */
class SmartInboxSettingsViewModel(
    private val accountUuid: String,
    val brand: Int,
    private val tracker: Tracker,
    listOfPermissionData: ArrayList<PermissionData>?,
    private val store: SmartInboxPermissionStore,
    private val networkWatcherWrapper: NetworkWatcherWrapper,
    val countryIso: String
) : ViewModel() {

    /**
     * The last state the service confirmed for each category; a category never loaded reads as
     * unchecked.
     */
    private val checked = mutableMapOf<PermissionType, Boolean>()
    private val _states = MutableLiveData<Map<PermissionType, State>>()
    val states: LiveData<Map<PermissionType, State>> = _states

    /**
     * True once a change could not be made; the screen shows it and resets it.
     */
    val error = MutableLiveData(false)

    init {
        if (listOfPermissionData != null) {
            // A supplied list is shown at once, without asking the service.
            show(listOfPermissionData)
        } else {
            load()
        }
    }

    private fun load() {
        _states.value = CATEGORIES.associateWith { PROGRESS }
        viewModelScope.launch {
            val permissions = withContext(Dispatchers.IO) { store.loadPermissions(accountUuid, CATEGORIES) }
            if (permissions == null) {
                error.value = true
                // On failure every category is shown unchecked, because UNKNOWN is not VALID.
                show(CATEGORIES.map { PermissionData(PermissionStatus.UNKNOWN, it) })
            } else {
                show(permissions)
            }
        }
    }

    fun setCategoryEnabled(type: PermissionType, enabled: Boolean) {
        if (!networkWatcherWrapper.isOnline()) {
            error.value = true
            // When offline, the error is raised and no request is made; the card keeps its state.
            return
        }
        // Only the changed category switches to progress; the others keep their states.
        _states.value = _states.value.orEmpty() + (type to PROGRESS)
        viewModelScope.launch {
            val status = if (enabled) PermissionStatus.VALID else PermissionStatus.INVALID
            val taken = withContext(Dispatchers.IO) { store.setPermission(accountUuid, PermissionData(status, type)) }
            if (taken) {
                checked[type] = enabled
            } else {
                error.value = true
            }
            // The card shows the confirmed value, not the requested one: if checked was false, the
            // user checks the card and the service refuses, the card returns to unchecked.
            _states.value = _states.value.orEmpty() + (type to shown(checked[type] == true))
        }
    }

    private fun show(permissions: List<PermissionData>) {
        // Types outside CATEGORIES are still recorded in checked but never shown.
        permissions.forEach { checked[it.type] = it.state == PermissionStatus.VALID }
        _states.value = CATEGORIES.associateWith { shown(checked[it] == true) }
    }

    private fun shown(isChecked: Boolean) = State(View.GONE, View.VISIBLE, true, isChecked)

    companion object {
        val CATEGORIES = listOf(PermissionType.NEWSLETTER_CATEGORY, PermissionType.ORDERS_CATEGORY,
            PermissionType.SOCIAL_MEDIA_CATEGORY, PermissionType.CONVERSATION_CATEGORY)
        // While in progress the check box is disabled, unchecked and INVISIBLE, so it keeps its
        // space in the layout.
        private val PROGRESS = State(View.VISIBLE, View.INVISIBLE, false, false)
    }
}
