package com.meltarix.portal.ui.compose

import android.content.Context
import android.content.Intent
import android.os.Build
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.ui.maillist.MailComposeStarter
import de.web.mobile.android.mail.R

/**
 * The text a feedback mail starts with: room for the user's words, then the device's data that
 * helps to answer it.
 */
class FeedbackBuilder(private val context: Context, private val preferences: Preferences) {

    fun getFeedbackText(): String {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return context.getString(R.string.feedback_mail_text, packageInfo.versionName,
                Build.VERSION.RELEASE, Build.VERSION.SDK_INT, Build.MANUFACTURER, Build.MODEL,
                preferences.accounts.size)
    }

    /**
     * The compose screen with a feedback mail from the default account, or null without one.
     */
    fun createFeedbackMailIntent(text: String): Intent? {
        val account = preferences.defaultAccount ?: return null
        return MailComposeStarter().createComposeIntent(context, account.id)
                .putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(R.string.feedback_mail_address)))
                .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_mail_subject))
                .putExtra(Intent.EXTRA_TEXT, text)
    }
}
