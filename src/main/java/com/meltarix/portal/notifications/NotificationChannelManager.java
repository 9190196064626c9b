package com.meltarix.portal.notifications;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Tells whether the user turned off a notification channel or blocked a channel group in the
 * system settings. A channel or group not made yet is not turned off; groups can be blocked from
 * Android 9 on.
 */
@TargetApi(Build.VERSION_CODES.O)
public class NotificationChannelManager {

    private final NotificationManager notificationManager;

    public NotificationChannelManager(Context context) {
        this.notificationManager = context.getSystemService(NotificationManager.class);
    }

    public boolean isNotificationChannelEnabled(String channelId) {
        NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    public boolean isNotificationChannelGroupBlocked(String groupId) {
        if (groupId == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        NotificationChannelGroup group = notificationManager.getNotificationChannelGroup(groupId);
        return group != null && group.isBlocked();
    }
}
