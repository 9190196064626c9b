/*
 * Persists the newsletter opt-in permission for each account as two preference entries: its type
 * as a JSON representation and its status as an int, each keyed by a prefix plus the account id.
 * Writes and the paired read take the same lock, so through this instance a reader sees the two
 * values together. The read rebuilds PermissionData and throws when no type was ever stored, so
 * callers check hasNewsletterOptInState first.
 */
package com.meltarix.portal.ui.maildetails.helper

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences

import androidx.annotation.WorkerThread

import com.meltarix.portal.ui.smartinbox.PermissionData
import com.meltarix.portal.ui.smartinbox.PermissionStatus
import com.meltarix.portal.ui.smartinbox.PermissionStatus.INVALID
import com.meltarix.portal.ui.smartinbox.PermissionStatus.UNKNOWN
import com.meltarix.portal.ui.smartinbox.PermissionType

class NewsletterOptInPreferences(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE)
    /**
     * Guards the writes and the paired read; hasNewsletterOptInState does not take it.
     */
    private val lock = Any()

    @WorkerThread
    fun storeNewsletterOptInState(
        accountId: Long,
        newsletterOptInSmartInboxPermission: PermissionData
    ) {
        // Both keys go into one editor and one apply, so their in-memory values change together.
        synchronized(lock) {
            with(preferences.edit()) {
                putString(
                    SMARTINBOX_NEWSLETTER_OPT_IN_TYPE_ + accountId,
                    newsletterOptInSmartInboxPermission.type.toJsonRepresentation()
                )
                putInt(
                    SMARTINBOX_NEWSLETTER_OPT_IN_GRANTED_ + accountId,
                    newsletterOptInSmartInboxPermission.state.value
                )
                apply()
            }
        }
    }

    @Throws(IllegalStateException::class)
    @WorkerThread
    fun getNewsletterOptInState(accountId: Long): PermissionData {
        synchronized(lock) {
            // A missing type key means no state was ever stored for this account; the state key
            // alone cannot rebuild PermissionData.
            val newsletterOptInType = preferences.getString(
                SMARTINBOX_NEWSLETTER_OPT_IN_TYPE_ + accountId,
                null
            ) ?: throw IllegalStateException(
                "Error while retrieving the permissionName from the " +
                        "preferences"
            )
            // Unlike the type, a missing state falls back to UNKNOWN's int value.
            val newsletterOptInState =
                PermissionStatus.fromInt(
                    preferences.getInt(
                        SMARTINBOX_NEWSLETTER_OPT_IN_GRANTED_ + accountId,
                        UNKNOWN.value
                    )
                )
            val newsletterOptInPermissionName =
                PermissionType.fromJsonRepresentation(newsletterOptInType)
            return PermissionData(newsletterOptInState, newsletterOptInPermissionName)
        }
    }

    @WorkerThread
    fun markNewsletterOptInDialogAsShown(accountId: Long) {
        synchronized(lock) {
            with(preferences.edit()) {
                putInt(
                    SMARTINBOX_NEWSLETTER_OPT_IN_GRANTED_ + accountId,
                    INVALID.value
                )
                apply()
            }
        }
    }

    /**
     * Checks only the type key, the one whose absence makes getNewsletterOptInState throw.
     */
    fun hasNewsletterOptInState(accountId: Long): Boolean =
        preferences.contains(SMARTINBOX_NEWSLETTER_OPT_IN_TYPE_ + accountId)

    companion object {
        private const val SMARTINBOX_NEWSLETTER_OPT_IN_TYPE_ = "newsletter_opt_in_type_"
        private const val SMARTINBOX_NEWSLETTER_OPT_IN_GRANTED_ = "newsletter_opt_in_granted_"
        private const val PREFERENCE_NAME = "NewsletterOptInPreferences"
    }
}
