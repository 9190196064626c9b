package com.meltarix.portal.ui.login.reenter;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncWorker;
import com.meltarix.portal.android.mail.tracking.Tracker;

import de.web.mobile.android.mail.R;

/**
 * Shows and withdraws the notification that asks the user to enter an account's password again.
 * One notification per account, on the app's miscellaneous channel; tapping it opens
 * {@link EnterPasswordActivity} for the account.
 */
public class EnterPasswordNotificationManager {

    /**
     * The notification's tag; the account's id is its id.
     */
    static final String NOTIFICATION_TAG = "enter_password";

    private final Context context;
    private final Tracker trackerHelper;

    public EnterPasswordNotificationManager(Context context, Tracker trackerHelper) {
        this.context = context;
        this.trackerHelper = trackerHelper;
    }

    public void showNotification(Account account) {
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) account.getId(),
                EnterPasswordActivity.createIntent(context, account.getUuid()), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, OutboxSyncWorker.MISC_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_opt_in_icon_round)
                .setContentTitle(context.getString(R.string.enter_password_notification_title))
                .setContentText(context.getString(R.string.enter_password_notification_text, account.getEmail()))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_TAG, (int) account.getId(), builder.build());
    }

    public void cancelNotification(Account account) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_TAG, (int) account.getId());
    }
}
