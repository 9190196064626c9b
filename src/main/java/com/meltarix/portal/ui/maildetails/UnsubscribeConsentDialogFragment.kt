/*
 * Confirmation dialog for unsubscribing from a newsletter, in two variants chosen by a boolean
 * argument: a plain one whose negative button cancels, and one whose negative button calls
 * markAsSpamAnyway. newInstance resolves the strings for the chosen variant and stores the flag in
 * the arguments. onCreate reads the flag back, fires a view tracking event and checks that the
 * host activity or parent fragment implements the callback. The button handlers forward the choice
 * to that callback and record a tracking event for the variant.
 */
package com.meltarix.portal.ui.maildetails

import android.os.Bundle
import com.meltarix.portal.android.mail.dialog.GenericDialogFragment
import com.meltarix.portal.android.mail.tracking.Tracker
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.tracking.MailTrackerSections
import de.web.mobile.android.mail.R
import javax.inject.Inject

/**
 * Shows confirmation dialog that lets user make a decision if they truly want to unsubscribe from a newsletter.
 * Parent hosting this dialog has to implement [UnsubscribeNewsletterConsentCallback].
 */
class UnsubscribeConsentDialogFragment : GenericDialogFragment() {

    /**
     * Set in onCreate from the arguments; it decides which tracking sections are used and whether
     * the negative button calls the callback at all.
     */
    private var hasSpamButton: Boolean = false

    @Inject lateinit var trackerHelper: Tracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the tracker call below, because reading the lateinit
        // trackerHelper before it is set throws.
        ComponentProvider.getApplicationComponent().inject(this)

        // Failing here, at creation, keeps the cast in consentCallback from failing later on a
        // button click; the activity is checked first, in the same order as the getter.
        if (activity !is UnsubscribeNewsletterConsentCallback && parentFragment !is UnsubscribeNewsletterConsentCallback) {
            throw IllegalArgumentException("Parent has to implement UnsubscribeNewsletterConsentCallback")
        }

        hasSpamButton = requireArguments().getBoolean(EXTRA_MARK_AS_SPAM_VARIANT, false)
        when(hasSpamButton) {
            true -> trackerHelper.callTracker(MailTrackerSections.MAILVIEW_UNSUBSCRIBE_SPAM_DIALOG_VIEW)
            false -> trackerHelper.callTracker(MailTrackerSections.MAILVIEW_UNSUBSCRIBE_DIALOG_VIEW)
        }
    }

    /**
     * Recomputed on every read. The activity wins if both implement the callback, and the unsafe
     * cast on parentFragment relies on the check in onCreate.
     */
    private val consentCallback: UnsubscribeNewsletterConsentCallback
        get() = activity as? UnsubscribeNewsletterConsentCallback ?: parentFragment as UnsubscribeNewsletterConsentCallback


    override fun onNegativeButtonClicked() {
        // The dialog is dismissed before notifying the callback. In the plain variant the negative
        // button only tracks the cancel and calls nothing.
        dismissAllowingStateLoss()

        when (hasSpamButton) {
            true -> {
                consentCallback.markAsSpamAnyway()
                trackerHelper.callTracker(MailTrackerSections.MAILVIEW_UNSUBSCRIBE_SPAM_DIALOG_SPAM)
            }
            false -> {
                trackerHelper.callTracker(MailTrackerSections.MAILVIEW_UNSUBSCRIBE_DIALOG_CANCEL)
            }
        }
    }

    override fun onPositiveButtonClicked() {
        // Both variants unsubscribe on the positive button; only the tracking section differs.
        consentCallback.unsubscribeFromNewsletter()
        when (hasSpamButton) {
            true -> trackerHelper.callTracker(MailTrackerSections.MAILVIEW_UNSUBSCRIBE_SPAM_DIALOG_UNSUBSCRIBE)
            false -> trackerHelper.callTracker(MailTrackerSections.MAILVIEW_UNSUBSCRIBE_DIALOG_UNSUBSCRIBE)
        }
    }

    companion object {
        const val TAG = "UNSUBSCRIBE_CONSENT_DIALOG"
        private const val EXTRA_MARK_AS_SPAM_VARIANT = "extra.markAsSpamVariant"

        /**
         * Constructs a new instance of [UnsubscribeConsentDialogFragment].
         * @param hasMarkAsSpamButton set to false if the simple unsubscribe message should be shown instead.
         *
         * @return a new [UnsubscribeConsentDialogFragment] instance
         */
        @JvmStatic
        fun newInstance(hasMarkAsSpamButton: Boolean = false): UnsubscribeConsentDialogFragment {
            // Strings are resolved here from the application context and passed as plain values
            // into the generic argument bundle.
            val context = ComponentProvider.getApplicationComponent().applicationContext
            // Both variants share the message and the positive action. They differ in title and
            // negative label, and the spam variant's negative button carries the mark-as-spam
            // action.
            val args = when (hasMarkAsSpamButton) {
                true -> getGenericArgsBundle(
                        context.getString(R.string.mail_view_unsubscribe_dialog_mark_as_spam_title),
                        context.getString(R.string.mail_view_unsubscribe_dialog_message),
                        context.getString(R.string.mail_view_unsubscribe_dialog_unsubscribe_action),
                        context.getString(R.string.mail_view_unsubscribe_dialog_mark_as_spam_action),
                        true)
                false -> getGenericArgsBundle(
                        context.getString(R.string.mail_view_unsubscribe_dialog_title),
                        context.getString(R.string.mail_view_unsubscribe_dialog_message),
                        context.getString(R.string.mail_view_unsubscribe_dialog_unsubscribe_action),
                        context.getString(android.R.string.cancel),
                        true)
            }

            // The flag is added on top of the generic bundle so that onCreate can restore the
            // variant, also when the fragment is recreated from saved state.
            args.putBoolean(EXTRA_MARK_AS_SPAM_VARIANT, hasMarkAsSpamButton)
            return UnsubscribeConsentDialogFragment().apply {
                arguments = args
            }
        }
    }
}
