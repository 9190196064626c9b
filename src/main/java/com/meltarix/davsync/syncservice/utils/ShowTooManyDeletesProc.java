/*
 * Posts an ongoing notification saying a sync for one account and content authority stopped
 * because of too many deletions. Tapping it opens TooManyDeletesActivity, which receives the
 * account, authority, deletion count and notification id as extras. Nothing is posted if the
 * notification service is missing or no provider resolves for the authority.
 */
package com.meltarix.davsync.syncservice.utils;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.core.app.NotificationCompat;

import com.meltarix.davsync.R;
import com.meltarix.davsync.syncservice.ui.TooManyDeletesActivity;

import org.dmfs.jems.procedure.Procedure;

public final class ShowTooManyDeletesProc implements Procedure<Context>
{
    private final String authority;
    private final Account account;
    private final long localDeletionsCount;

    public ShowTooManyDeletesProc(String authority, Account account, long localDeletionsCount)
    {
        this.authority = authority;
        this.account = account;
        this.localDeletionsCount = localDeletionsCount;
    }

    @Override
    public void process(Context context)
    {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PackageManager pm = context.getPackageManager();
        // Returns null when no content provider is registered for the authority; the provider's
        // label becomes the app name in the text.
        ProviderInfo providerInfo = pm.resolveContentProvider(authority, 0);
        if (nm != null && providerInfo != null) {
            CharSequence appName = providerInfo.loadLabel(pm);
            // The same account and authority always give the same id, so calling again replaces
            // the existing notification instead of adding one.
            int notificationId = account.hashCode() ^ authority.hashCode();

            Intent intent = new Intent(context, TooManyDeletesActivity.class);
            intent.putExtra("account", account);
            intent.putExtra("authority", authority);
            intent.putExtra("numSyncDeletes", localDeletionsCount);
            intent.putExtra("notificationId", notificationId);

            // The id doubles as the request code, so each account and authority pair gets its own
            // PendingIntent, and FLAG_UPDATE_CURRENT swaps in the latest extras, such as a new
            // deletion count.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String notifyDesc = context.getString(R.string.contentServiceTooManyDeletesNotificationDesc);
            NotificationCompat.Builder b = new NotificationCompat.Builder(context, "misc_channel");
            b.setSmallIcon(android.R.drawable.stat_notify_sync);
            b.setContentTitle(context.getString(R.string.contentServiceSyncNotificationTitle));
            b.setContentText(String.format(notifyDesc, appName.toString()));
            b.setContentIntent(pendingIntent);
            Notification n = b.build();
            // An ongoing notification cannot be swiped away by the user.
            n.flags |= Notification.FLAG_ONGOING_EVENT;

            // The notification is posted under the tag "dav" and this id, so removing it needs
            // both.
            nm.notify("dav", notificationId, n);
        }
    }
}
