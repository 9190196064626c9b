package com.meltarix.portal.ui.pinlock;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * The PIN lock's state: whether locking is on, how long the app may stay in the background before
 * it locks (the lock delay, in seconds), and whether it is locked now.
 */
public class PinLockManager {

    private static final String PREFERENCES_NAME = "pin_lock";
    private static final String KEY_LOCKING_ENABLED = "lockingEnabled";
    private static final String KEY_LOCK_DELAY = "lockDelay";
    private static final String KEY_BACKGROUND_SINCE = "backgroundSince";
    private static final String KEY_LOCK_REQUIRED = "lockRequired";

    private final SharedPreferences preferences;

    public PinLockManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isLockingEnabled() {
        return preferences.getBoolean(KEY_LOCKING_ENABLED, false);
    }

    public int getLockDelay() {
        return preferences.getInt(KEY_LOCK_DELAY, 0);
    }

    public boolean isLockRequired() {
        return isLockingEnabled() && preferences.getBoolean(KEY_LOCK_REQUIRED, false);
    }

    public void unlock() {
        preferences.edit().putBoolean(KEY_LOCK_REQUIRED, false).apply();
    }

    void onAppBackgrounded(long nowMillis) {
        preferences.edit().putLong(KEY_BACKGROUND_SINCE, nowMillis).apply();
    }

    /**
     * Locks when the app was in the background at least the lock delay. A lock stays until
     * {@link #unlock()}.
     */
    void onAppForegrounded(long nowMillis) {
        long backgroundSince = preferences.getLong(KEY_BACKGROUND_SINCE, -1L);
        SharedPreferences.Editor editor = preferences.edit().remove(KEY_BACKGROUND_SINCE);
        if (isLockingEnabled() && backgroundSince >= 0
                && nowMillis - backgroundSince >= TimeUnit.SECONDS.toMillis(getLockDelay())) {
            editor.putBoolean(KEY_LOCK_REQUIRED, true);
        }
        editor.apply();
    }
}
