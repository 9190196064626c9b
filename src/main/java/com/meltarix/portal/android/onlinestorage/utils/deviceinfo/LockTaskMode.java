package com.meltarix.portal.android.onlinestorage.utils.deviceinfo;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Whether the device is pinned to one app, where no other app may be opened.
 */
public final class LockTaskMode {

    private LockTaskMode() {
    }

    public static boolean isAppInLockTaskMode(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
    }
}
