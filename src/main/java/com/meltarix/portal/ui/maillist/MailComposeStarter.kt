/*
 * Builds explicit intents for ComposeActivityCompose, one per compose mode, and can start them
 * from an Activity. Each start method delegates to the matching intent builder, so other callers,
 * such as notification code, can get the same intent without launching it. Modes differ by intent
 * action (open_draft, share_public_key, reply, reply_all, forward) and by string extra keys, so
 * these strings must match on the sending and receiving sides. A plain new mail gets no action at
 * all.
 */
package com.meltarix.portal.ui.maillist

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.meltarix.portal.android.mail.compose.ComposeActivityCompose
import com.meltarix.portal.injection.ComponentProvider
import dagger.Reusable
import de.web.mobile.android.mail.R
import kotlin.jvm.JvmOverloads

/**
 * Wrapper for the [ComposeActivityCompose]. Starts a ComposeActivityCompose with intent parameters set.
 */
@Reusable
class MailComposeStarter {

    /**
     * Starts the intent built by [createComposeIntent].
     */
    @JvmOverloads
    fun startCompose(activity: Activity, accountId: Long, draftMailId: Long = 0) {
        // Passing the Activity as the Context keeps the launch in the caller's task; a
        // non-Activity context would need FLAG_ACTIVITY_NEW_TASK.
        val composeIntent = createComposeIntent(activity, accountId, draftMailId)
        activity.startActivity(composeIntent)
    }

    /**
     * JvmOverloads lets Java callers leave out draftMailId, which then defaults to 0.
     */
    @JvmOverloads
    fun createComposeIntent(context: Context, accountId: Long, draftMailId: Long = 0): Intent {
        val intent = Intent(context, ComposeActivityCompose::class.java)
        intent.putExtra("account_id_key", accountId)
        intent.putExtra("draft_id_key", draftMailId)
        // Only a positive id opens a stored draft. The default 0, or any negative id, leaves the
        // action unset, so a fresh message starts even though the id extra is still present.
        if (draftMailId > 0) {
            intent.action = "open_draft"
        }

        // -100 stands for all accounts, so the default account is passed along
        if (accountId == -100L) {
            // The default account is read when the intent is built. If no default account is set,
            // defaultAccount?.id is null and the extra holds that null.
            val appComponent = ComponentProvider.getApplicationComponent()
            val preferences = appComponent.preferences
            val defaultAccount = preferences.defaultAccount
            intent.putExtra("default_account_id_key", defaultAccount?.id)
        }

        return intent
    }

    /**
     * Prefills the subject and body from string resources and turns encryption off with
     * can_encrypt. Unlike createComposeIntent, it does not resolve the all-accounts id to a
     * default account.
     */
    fun createPublicKeyShareIntent(context: Context, accountId: Long): Intent {
        val intent = Intent(context, ComposeActivityCompose::class.java)
        intent.putExtra("account_id_key", accountId)
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.pgp_share_public_key_subject))
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.pgp_share_public_key_text))
        intent.putExtra("can_encrypt", false)
        intent.action = "share_public_key"

        return intent
    }

    fun startReplyMessage(activity: Activity, mailId: Long) {
        activity.startActivity(getReplyMessageIntent(activity, mailId, false))
    }

    /**
     * The false default lets Kotlin callers skip the flag, and startReplyMessage passes false
     * explicitly. Only callers that pass true mark the reply as coming from a notification.
     */
    fun getReplyMessageIntent(context: Context, mailId: Long, fromNotification: Boolean = false): Intent {
        val intent = Intent(context, ComposeActivityCompose::class.java)
        intent.putExtra("quote_mail_id_key", mailId)
        intent.action = "reply"
        intent.putExtra("FROM_NOTIFICATION", fromNotification)
        return intent
    }

    fun startReplyAllMessage(activity: Activity, mailId: Long) {
        val intent = getReplyAllMessageIntent(activity, mailId)
        activity.startActivity(intent)
    }

    /**
     * Unlike the reply intent, this one carries no FROM_NOTIFICATION extra and no account id; only
     * the quoted mail id identifies the source mail.
     */
    private fun getReplyAllMessageIntent(context: Context, mailId: Long): Intent {
        val intent = Intent(context, ComposeActivityCompose::class.java)
        intent.putExtra("quote_mail_id_key", mailId)
        intent.action = "reply_all"
        return intent
    }

    fun startForwardMessage(activity: Activity, mailId: Long) {
        val intent = getForwardMessageIntent(activity, mailId)
        activity.startActivity(intent)
    }

    /**
     * Built like the reply-all intent, differing only in the forward action.
     */
    private fun getForwardMessageIntent(context: Context, mailId: Long): Intent {
        val intent = Intent(context, ComposeActivityCompose::class.java)
        intent.putExtra("quote_mail_id_key", mailId)
        intent.action = "forward"
        return intent
    }
}
