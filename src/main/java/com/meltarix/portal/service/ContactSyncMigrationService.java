package com.meltarix.portal.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import de.web.mobile.android.mail.R;
import timber.log.Timber;

/**
 * Moves the contact sync of installs older than 5.7 to the accounts' current names. The accounts
 * of this build are named by their address from the start (Account.getLazyAndroidAccount), so
 * there is nothing to move: the service shows its foreground notice, as a foreground start
 * requires, and ends.
 */
public class ContactSyncMigrationService extends Service {

    private static final String CHANNEL_ID = "contact_sync_migration";
    private static final int NOTIFICATION_ID = 0x4353;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.contact_sync_migration_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_opt_in_icon_round)
                .setContentTitle(getString(R.string.contact_sync_migration_title))
                .build();
        startForeground(NOTIFICATION_ID, notification);
        Timber.i("Contact sync migration: the accounts are named by their address, nothing to move");
        stopForeground(true);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
