/*
 * Posts a system notification when an outbox mail fails to send. The error type supplies the body
 * text. The module adapter supplies an intent for the mail account's draft folder, so tapping the
 * notification opens that folder and dismisses the notification. Every notification goes to the
 * "misc_channel" channel under the "outbox_sync" tag, with an id derived from the mail's id.
 */
package com.meltarix.portal.android.mail.outboxsync.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModuleAdapter
import com.meltarix.portal.android.mail.outboxsync.R
import com.meltarix.portal.android.mail.outboxsync.entities.OutboxMail

import dagger.Reusable

@Reusable
internal class MailErrorsNotificationHelper(
    private val context: Context,
    private val outboxSyncModuleAdapter: OutboxSyncModuleAdapter
) {

    /**
     * failedMailsCount is passed unchanged to getErrorDescription, and no MailSentErrorType entry
     * reads it, so leaving the default of 0 changes no text.
     */
    fun showErrorNotification(outboxMail: OutboxMail, errorType: MailSentErrorType, failedMailsCount: Int = 0) {
        val notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        val title = context.getString(R.string.message_sent_failed_notification_title)
        val message = errorType.getErrorDescription(context, failedMailsCount)

        val mailFolderIntent: Intent = outboxSyncModuleAdapter.getDraftFolderIntent(
            outboxMail.accountId
        )
        // A mail with id 12 gets notification id 6712. notify keys on both the "outbox_sync" tag
        // and this id, so a second failure of the same mail replaces that mail's earlier
        // notification instead of adding a new one.
        val notificationId = outboxMail.id.toInt() + 6700
        // Each outbox mail's error notification uses its own request code, so FLAG_UPDATE_CURRENT
        // only replaces the intent extras of that mail's earlier notification.
        val mailFolderIntentPendingIntent: PendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            mailFolderIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(context, "misc_channel").apply {
                setSmallIcon(R.drawable.notification_icon_outbox_sync)
                setContentTitle(title)
                setContentText(message)
                setTicker(title)
                setContentIntent(mailFolderIntentPendingIntent)
                setAutoCancel(true)
                // Big-text style lets a long error description show in full when the notification
                // is expanded, instead of being cut to one line.
                val style = NotificationCompat.BigTextStyle()
                style.bigText(message)
                setStyle(style)
            }
        notificationManager.notify("outbox_sync", notificationId, builder.build())
    }
}
