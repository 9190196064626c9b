/*
 * Shows an in-app rating dialog when the rating config allows it, and reports the dialog's
 * display, button presses and dismissal to the mail tracker. The manager hands itself to the
 * dialog builder as the RatingDialogConstraints object, so the dialog component can call
 * dialogHostConstraintsSatisfied on it. The same instance is also the RatingCallback, and each
 * callback sends exactly one tracker section.
 */
package com.meltarix.portal.ui.rating

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.meltarix.portal.android.mail.tracking.Tracker
import com.meltarix.portal.android.rating.ui.RatingCallback
import com.meltarix.portal.android.rating.ui.RatingDialogBuilder
import com.meltarix.portal.android.rating.ui.RatingDialogConstraints
import com.meltarix.portal.android.rating.ui.RatingDialogFragment
import com.meltarix.portal.interception.InterceptionController
import com.meltarix.portal.manager.RatingTypeConfigBlock
import com.meltarix.portal.tracking.MailTrackerSections
import com.meltarix.portal.trackingcrashes.CrashManager

import dagger.Reusable

import de.web.mobile.android.mail.R

import java.util.concurrent.TimeUnit

@Reusable
class RatingDialogManager(
        private val context: Context,
        private val crashManager: CrashManager,
        private val tracker: Tracker,
        private val ratingTypeConfigBlock: RatingTypeConfigBlock
) : RatingCallback, RatingDialogConstraints {

    /**
     * Seven days in milliseconds (7 × 24 × 3600 × 1000 = 604,800,000). A crash recorded within
     * this window makes the host constraints fail.
     */
    private val timeoutAfterLastCrash = TimeUnit.DAYS.toMillis(7)

    fun displayRatingDialog(fragmentManager: FragmentManager) {
        if (!ratingTypeConfigBlock.isRatingDialogAllowed) {
            return
        }

        // A new builder and fragment are created on every call, even when a dialog is already on
        // screen. The title and link come from the branded_app_name and user_voice_url string
        // resources.
        val ratingDialogFragment = RatingDialogBuilder(context, context.getString(R.string.branded_app_name),
                context.getString(R.string.user_voice_url))
                .setIconRes(R.drawable.ic_opt_in_icon_round)
                .setCancelable(true)
                .setRatingDialogConstraints(this)
                .build()

        // The tag lookup stops a second copy from being added when this is called again while one
        // is attached. Show is also skipped when build returns null.
        if (fragmentManager.findFragmentByTag(RatingDialogFragment.TAG) == null) {
            ratingDialogFragment?.show(fragmentManager, RatingDialogFragment.TAG)
        }
    }

    /**
     * Returns true only when no crash was recorded in the last seven days and
     * InterceptionController reports no valid interceptions. Either condition on its own yields
     * false.
     */
    override fun dialogHostConstraintsSatisfied(): Boolean {
        return (!crashManager.hasCrashedSince(timeoutAfterLastCrash)
                && !InterceptionController.areThereValidInterceptions())
    }

    override fun onRatingDialogDisplayed() {
        tracker.callTracker(MailTrackerSections.RATING_DIALOG_SHOWN)
    }

    /**
     * The positive button maps to RATING_DIALOG_ACTION_NOW, the negative to
     * RATING_DIALOG_ACTION_FEEDBACK and the neutral to RATING_DIALOG_ACTION_CANCEL. Keep these
     * pairs in step if button roles change.
     */
    override fun onRatingDialogPositiveButtonClicked() {
        tracker.callTracker(MailTrackerSections.RATING_DIALOG_ACTION_NOW)
    }

    override fun onRatingDialogNegativeButtonClicked() {
        tracker.callTracker(MailTrackerSections.RATING_DIALOG_ACTION_FEEDBACK)
    }

    override fun onRatingDialogNeutralButtonClicked() {
        tracker.callTracker(MailTrackerSections.RATING_DIALOG_ACTION_CANCEL)
    }

    override fun onRatingDialogDismissed() {
        tracker.callTracker(MailTrackerSections.RATING_DIALOG_ACTION_DISMISS)
    }

}
