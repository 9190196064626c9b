/*
 * Keeps debug-only overrides for the newsletter opt-in in their own private preferences file: a
 * permission status stored as its int value, a trusted sender and a variant name. Setters write
 * with apply, and each getter returns a fixed fallback when nothing is stored, so reads work
 * before any setter has run.
 */
package com.meltarix.portal.ui.maildetails.helper

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences

import com.meltarix.portal.newsletteroptin.NewsletterOptInVariant
import com.meltarix.portal.ui.smartinbox.PermissionStatus

import dagger.Reusable

@Reusable
class NewsletterOptInDebugPreferences(
    context: Context
) {
    private val newsletterOptInDebugSharedPreferences: SharedPreferences =
        context.getSharedPreferences(DEBUG_FEATURE_NEWSLETTER_PREFERENCE, MODE_PRIVATE)

    /**
     * Callers check this before every debug read or write in NewsletterOptInShowHelper; here it
     * returns false.
     */
    fun isDebugOverrideEnabled(): Boolean {
        return false
    }

    /**
     * Stores the status as its int value; getNewsletterOptInDebugState turns it back with
     * PermissionStatus.fromInt.
     */
    fun setDebugOptInState(permissionStatus: PermissionStatus) =
        with(newsletterOptInDebugSharedPreferences.edit()) {
            putInt(DEBUG_FEATURE_NEWSLETTER_OPT_IN_STATE, permissionStatus.value)
            apply()
        }

    /**
     * With nothing stored, the int read falls back to UNKNOWN's value before conversion.
     */
    fun getNewsletterOptInDebugState(): PermissionStatus =
        PermissionStatus.fromInt(
            newsletterOptInDebugSharedPreferences.getInt(
                DEBUG_FEATURE_NEWSLETTER_OPT_IN_STATE,
                PermissionStatus.UNKNOWN.value
            )
        )

    fun getTrustedSender(): String = newsletterOptInDebugSharedPreferences.getString(
        DEBUG_FEATURE_NEWSLETTER_OPT_IN_TRUSTED_SENDER,
        ""
    ).orEmpty()

    fun setTrustedSender(trustedId: String) {
        with(newsletterOptInDebugSharedPreferences.edit()) {
            putString(DEBUG_FEATURE_NEWSLETTER_OPT_IN_TRUSTED_SENDER, trustedId)
            apply()
        }
    }

    /**
     * The variant is kept as a plain string, and both the missing-key default and the null
     * fallback are NONE.toString(), so callers never get null.
     */
    fun getOptInDebugVariant(): String = newsletterOptInDebugSharedPreferences.getString(
        DEBUG_FEATURE_NEWSLETTER_OPT_IN_VARIANT,
        NewsletterOptInVariant.NONE.toString()
    ) ?: NewsletterOptInVariant.NONE.toString()

    fun setOptInDebugVariant(variant: String) {
        with(newsletterOptInDebugSharedPreferences.edit()) {
            putString(DEBUG_FEATURE_NEWSLETTER_OPT_IN_VARIANT, variant)
            apply()
        }
    }

    companion object {
        private const val DEBUG_FEATURE_NEWSLETTER_PREFERENCE = "debug.newsletter.opt.in.preference"
        private const val DEBUG_FEATURE_NEWSLETTER_OPT_IN_STATE = "debug.newsletter.opt.in.state"
        private const val DEBUG_FEATURE_NEWSLETTER_OPT_IN_TRUSTED_SENDER =
            "debug.feature.newsletter.opt.in.trusted.sender"
        private const val DEBUG_FEATURE_NEWSLETTER_OPT_IN_VARIANT =
            "debug.feature.newsletter.opt.in.variant"
    }
}
