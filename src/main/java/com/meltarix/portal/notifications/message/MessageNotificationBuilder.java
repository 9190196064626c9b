/*
 * Posts the notice that new mail may be waiting while the device cannot fetch it.
 * showDozeNotification first makes sure the new-mail channel exists on Android 8 and later. It
 * then reads the account's unread count through the mail content provider in countUnread and posts
 * one notification per account, keyed by the "doze" tag and the account's id. Because tag and id
 * together identify the notification, a second call for the same account replaces the first
 * instead of adding another.
 */
package com.meltarix.portal.notifications.message;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.helper.FolderHelper;
import com.meltarix.portal.ui.HostActivity;

import de.web.mobile.android.mail.R;

/**
 * Builds the account's new-mail notifications from the mail store.
 */
public class MessageNotificationBuilder {

    /**
     * The channel is looked up and created under this id, and the builder posts to it. On Android
     * 8 and later a notification sent to a channel that does not exist is not shown, which is why
     * the channel is created first.
     */
    static final String CHANNEL_ID = "new_mail";

    /**
     * The notification's tag; the account's id is its id.
     */
    static final String DOZE_NOTIFICATION_TAG = "doze";

    /**
     * Shows that new mail may wait for the account while the device is offline (a push arrived but
     * nothing can be fetched), with the account's unread count as the store holds it; a tap opens
     * the mail tab at the account's inbox.
     */
    public void showDozeNotification(Context context, Account account) {
        // Notification channels exist only from Android 8 (API 26). On older versions
        // NotificationCompat ignores the channel id passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // The channel is created only when it is missing, so later calls cost just a lookup
            // and leave any settings the user changed alone.
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.new_mail_notification_channel),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_opt_in_icon_round)
                .setContentTitle(context.getString(R.string.doze_notification_title))
                .setContentText(context.getString(R.string.doze_notification_text, account.getEmail(),
                        countUnread(context, account.getId())))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, (int) account.getId(),
                        new Intent(context, HostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("MailListFragment.AccountId", account.getId())
                                .putExtra("MailListFragment.FolderId",
                                        FolderHelper.getDefaultFolderId(account.getId())),
                        PendingIntent.FLAG_UPDATE_CURRENT));
        // The tag keeps this notification apart from others that use the same integer id. For
        // example, ("doze", 7) and a tagless notification with id 7 are separate notifications.
        NotificationManagerCompat.from(context).notify(DOZE_NOTIFICATION_TAG, (int) account.getId(), builder.build());
    }

    /**
     * Counts mails whose account column equals accountId and whose unread column is 1, passing
     * both as bound arguments. Returns 0 when the provider gives no cursor or no row.
     */
    private static int countUnread(Context context, long accountId) {
        Cursor cursor = context.getContentResolver().query(MailProvider.getMailUri(context),
                new String[]{"count(*)"},
                MailTable.ACCOUNT_ID + " = ? AND " + MailTable.UNREAD + " = ?",
                new String[]{String.valueOf(accountId), "1"}, null);
        if (cursor == null) {
            return 0;
        }
        try {
            // count(*) yields a single row with the count in column 0. The finally block closes
            // the cursor on both return paths.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
