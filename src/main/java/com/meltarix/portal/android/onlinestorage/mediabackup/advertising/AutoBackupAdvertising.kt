/*
 * Counts media-store changes in AutoBackupAdvertisingPreferences. It shows an advertising
 * notification when advertising is enabled, at least one change was counted and no backup account
 * is set. Showing resets the count, so the next notification needs a new change. The action and
 * the dismissal both go to NotificationIntentHandlingService through
 * NotificationManager.pendingIntent under NOTIFICATION_ID.
 */
package com.meltarix.portal.android.onlinestorage.mediabackup.advertising

import android.content.Context
import androidx.core.app.NotificationCompat
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.mediabackup.notification.NotificationIntentHandlingService
import com.meltarix.portal.android.onlinestorage.mediabackup.notification.NotificationManager
import com.meltarix.portal.android.onlinestorage.module.R

/**
 * Advertises the auto-backup with a notification once new photos were taken while it is off,
 * until the user opens its settings from there.
 */
class AutoBackupAdvertising(
    private val context: Context,
    private val preferences: AutoBackupAdvertisingPreferences,
    private val onlineStorageAccountManager: OnlineStorageAccountManager,
    private val notificationManager: NotificationManager
) {

    fun onMediaStoreChange() {
        // Each call adds one to the stored count, for example from 0 to 1.
        preferences.mediaChanges = preferences.mediaChanges + 1
    }

    fun showAdvertisingNotificationIfNeeded() {
        if (preferences.isEnabled && preferences.mediaChanges > 0 &&
            onlineStorageAccountManager.autobackupAccountId == null
        ) {
            // Three conditions must hold at once: advertising is enabled, at least one change was
            // counted, and no backup account is set.
            showAdvertisingNotification()
        }
    }

    fun showAdvertisingNotification() {
        // Resets the count before showing, so later changes start again from 0.
        preferences.mediaChanges = 0
        // The action button leads to the auto-backup settings, and the delete intent fires when
        // the user swipes the notification away.
        notificationManager.show(
            NOTIFICATION_ID, NotificationCompat.Builder(context, NotificationManager.CHANNEL_ID)
                .setContentTitle(context.getString(R.string.cloud_autobackup_advertising_title))
                .setContentText(context.getString(R.string.cloud_autobackup_advertising_text))
                .addAction(0, context.getString(R.string.cloud_autobackup_advertising_action),
                    notificationManager.pendingIntent(
                        NotificationIntentHandlingService.getPendingIntentActionAdvertisingAutoBackupSettings(context), NOTIFICATION_ID))
                .setDeleteIntent(notificationManager.pendingIntent(
                    NotificationIntentHandlingService.getPendingIntentActionAdvertisingDismissNotification(context), NOTIFICATION_ID))
        )
    }

    /**
     * Only showAdvertisingNotificationIfNeeded checks this flag; showAdvertisingNotification shows
     * the notification regardless.
     */
    fun setAdvertisingEnabled(enabled: Boolean) {
        preferences.isEnabled = enabled
    }

    companion object {
        /**
         * A fixed id, so a new advertisement replaces a shown one instead of adding another.
         */
        const val NOTIFICATION_ID = 7301
    }
}
