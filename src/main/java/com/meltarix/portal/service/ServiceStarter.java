package com.meltarix.portal.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts the app's services from the background, where Android 8 and later allow only foreground
 * services.
 */
public final class ServiceStarter {

    private ServiceStarter() {
    }

    public static void startServiceAsForeground(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
