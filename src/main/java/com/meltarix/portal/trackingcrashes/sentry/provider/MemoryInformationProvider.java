package com.meltarix.portal.trackingcrashes.sentry.provider;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The memory still free on the device when a crash happened, in bytes.
 */
public class MemoryInformationProvider {

    private final Context context;

    public MemoryInformationProvider(Context context) {
        this.context = context;
    }

    public long getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }
}
