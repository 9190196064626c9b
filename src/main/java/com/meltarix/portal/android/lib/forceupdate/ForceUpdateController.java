/*
 * check is the entry point. Unless forced, it returns while the stored last-check time is under a
 * day old; otherwise it fetches the JSON, records the time and the minimum in private preferences,
 * and posts or cancels the single update notification. Preferences change only after a successful,
 * parseable answer, so a failed check is repeated on the next call. Network, parse and
 * malformed-URL failures are logged instead of thrown.
 */
package com.meltarix.portal.android.lib.forceupdate;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.pm.PackageInfoCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import de.web.mobile.android.mail.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import timber.log.Timber;

/**
 * Asks the force-update URL for the lowest version code still supported ({"minVersionCode": n}) and,
 * when the installed app is older, posts a notification that leads to the store page. Blocks, so it
 * must run off the main thread.
 */
public class ForceUpdateController {

    private static final String PREFERENCES_NAME = "force_update";
    private static final String KEY_LAST_CHECK = "lastCheck";
    private static final String KEY_MIN_VERSION_CODE = "minVersionCode";
    private static final String CHANNEL_ID = "force_update";
    private static final int NOTIFICATION_ID = 0x4655;
    private static final long CHECK_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(1);

    private final Context context;
    private final OkHttpClient okHttpClient;
    private final String forceUpdateUrl;
    private final SharedPreferences preferences;

    public ForceUpdateController(Context context, OkHttpClient okHttpClient, String forceUpdateUrl) {
        this.context = context.getApplicationContext();
        this.okHttpClient = okHttpClient;
        this.forceUpdateUrl = forceUpdateUrl;
        this.preferences = this.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @param force check even when the last check is less than a day ago
     */
    public void check(boolean force) {
        long now = System.currentTimeMillis();
        // A missing stored time reads as 0, so the first call checks. With a last check at T, a
        // call at T plus 23 hours returns early, while one at T plus 25 hours, or a forced one,
        // goes on.
        if (!force && now - preferences.getLong(KEY_LAST_CHECK, 0L) < CHECK_INTERVAL_MILLIS) {
            return;
        }
        Request request = new Request.Builder().url(forceUpdateUrl).get().build();
        // try-with-resources closes the response and frees its connection on every path, including
        // the early return.
        try (Response response = okHttpClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Timber.w("Force update check answered %d", response.code());
                return;
            }
            // A missing or non-numeric minVersionCode falls back to 0. A body that is not a JSON
            // object throws JSONException, which is caught below.
            long minVersionCode = new JSONObject(body.string()).optLong(KEY_MIN_VERSION_CODE, 0L);
            preferences.edit()
                    .putLong(KEY_LAST_CHECK, now)
                    .putLong(KEY_MIN_VERSION_CODE, minVersionCode)
                    .apply();
            // An installed 120 against a minimum of 125 posts the notification. Against 120 or
            // less, any earlier notification is removed.
            if (getInstalledVersionCode() < minVersionCode) {
                showUpdateRequiredNotification();
            } else {
                NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            Timber.e(e, "Force update check failed");
        }
    }

    private long getInstalledVersionCode() {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            // Long.MAX_VALUE is never below the minimum, so an unreadable own package never
            // triggers the notification.
            return Long.MAX_VALUE;
        }
    }

    private void showUpdateRequiredNotification() {
        // Channels exist from API 26 on. Creating a channel that already exists only updates its
        // name, so every call may repeat it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.force_update_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an activity.
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is mandatory from API 31 on. FLAG_UPDATE_CURRENT reuses the PendingIntent
        // with request code 0 and refreshes its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, storeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // An application without a declared icon has icon id 0, which cannot serve as a small
        // icon, so a system warning icon is used instead.
        int icon = context.getApplicationInfo().icon != 0
                ? context.getApplicationInfo().icon : android.R.drawable.stat_sys_warning;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(context.getString(R.string.force_update_title))
                .setContentText(context.getString(R.string.force_update_text))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent);
        // The fixed ID makes repeated checks replace one notification instead of adding more, and
        // lets check cancel it.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
