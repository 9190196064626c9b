/*
 * Builds and posts the auto-backup's notifications on one low-importance channel. It also makes
 * the PendingIntents that their actions send to NotificationIntentHandlingService.
 * showNewFolderNotification and AutoBackupAdvertising both post through show, which creates the
 * channel and sets the small icon. Every action intent carries a notification id and a bucket id
 * as extras.
 */
package com.meltarix.portal.android.onlinestorage.mediabackup.notification

import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.meltarix.portal.android.onlinestorage.mediabackup.BackupFolder
import com.meltarix.portal.android.onlinestorage.module.R

/**
 * The auto-backup's notifications; their buttons reach NotificationIntentHandlingService.
 */
class NotificationManager(private val context: Context) {

    /**
     * Holds the compat wrapper, which takes care of API level differences for cancel, notify and
     * channel creation.
     */
    private val notificationManager = NotificationManagerCompat.from(context)

    fun cancelNotification(id: Int) {
        notificationManager.cancel(id)
    }

    /**
     * Offers a new media folder for backup; the notification's id is the folder's bucket id.
     */
    fun showNewFolderNotification(folder: BackupFolder) {
        // Because the bucket id doubles as the notification id, a second notification for the same
        // folder replaces the first.
        val id = folder.bucketId
        show(
            id, NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(context.getString(R.string.cloud_autobackup_new_folder_title))
                .setContentText(context.getString(R.string.cloud_autobackup_new_folder_text, folder.name))
                .addAction(0, context.getString(R.string.cloud_autobackup_new_folder_add),
                    pendingIntent(NotificationIntentHandlingService.getPendingIntentActionAddFolder(context), id, folder.bucketId))
                .addAction(0, context.getString(R.string.cloud_autobackup_new_folder_dismiss),
                    pendingIntent(NotificationIntentHandlingService.getPendingIntentActionDismissNotification(context), id, folder.bucketId))
        )
    }

    /**
     * Shows a notification of the auto-backup's channel, made once.
     */
    fun show(id: Int, builder: NotificationCompat.Builder) {
        // Creating a channel that already exists does not make a second one, so calling this
        // before each notification is harmless.
        notificationManager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, context.getString(R.string.cloud_autobackup_channel_name),
                android.app.NotificationManager.IMPORTANCE_LOW)
        )
        // The small icon is set here, so callers' builders do not need one.
        notificationManager.notify(id, builder.setSmallIcon(R.drawable.cloud_ic_notification_icon).build())
    }

    /**
     * An intent for NotificationIntentHandlingService with the action and the notification's id.
     */
    fun pendingIntent(action: String, notificationId: Int, bucketId: Int = 0): PendingIntent {
        val intent = Intent(context, NotificationIntentHandlingService::class.java)
            .setAction(action)
            .putExtra(NotificationIntentHandlingService.PENDING_INTENT_EXTRA_NOTIFICATION_ID, notificationId)
            .putExtra(NotificationIntentHandlingService.PENDING_INTENT_EXTRA_BUCKET_ID, bucketId)
        // Extras do not tell PendingIntents apart, so the request code mixes in the id and action.
        // For example, id 5 gives 155 plus the action's hash; with a shared code,
        // FLAG_UPDATE_CURRENT would overwrite one notification's extras with another's.
        // FLAG_IMMUTABLE keeps the receiver from changing them.
        return PendingIntent.getService(context, notificationId * 31 + action.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    companion object {
        /**
         * The channel that every notification of this class and of AutoBackupAdvertising is posted
         * to.
         */
        const val CHANNEL_ID = "OnlineStorage.AutoBackup"
    }
}
