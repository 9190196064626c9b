package com.meltarix.portal.ui.maildetails

/**
 * The host of [UnsubscribeConsentDialogFragment]: it acts on the user's answer.
 */
interface UnsubscribeNewsletterConsentCallback {
    fun markAsSpamAnyway()
    fun unsubscribeFromNewsletter()
}
