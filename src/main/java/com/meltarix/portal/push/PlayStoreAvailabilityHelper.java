package com.meltarix.portal.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import de.web.mobile.android.mail.R;

/**
 * Tells whether the device has the services that deliver push messages (the package named in the
 * settings); without them the app checks for mail on a timer.
 */
public class PlayStoreAvailabilityHelper {

    private static final String CHANNEL_ID = "play_store_required";
    private static final int NOTIFICATION_ID = 0x5053;

    private final Context context;

    public PlayStoreAvailabilityHelper(Context context) {
        this.context = context;
    }

    public boolean isGooglePlayServiceAvailable() {
        try {
            context.getPackageManager().getPackageInfo(context.getString(R.string.push_services_package), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Where the push services are missing, tells the user that new mail arrives on a timer only.
     */
    public void showPlayStoreRequiredNotification() {
        if (isGooglePlayServiceAvailable()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, context.getString(R.string.play_store_required_channel),
                    NotificationManager.IMPORTANCE_LOW));
        }
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_opt_in_icon_round)
                .setContentTitle(context.getString(R.string.play_store_required_title))
                .setContentText(context.getString(R.string.play_store_required_text))
                .setAutoCancel(true)
                .build());
    }
}
