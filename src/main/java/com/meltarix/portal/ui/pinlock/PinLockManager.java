package com.meltarix.portal.ui.pinlock;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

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
    private static final String KEY_PIN = "pin";
    /**
     * The key under which the PIN settings' switch keeps, in the default preferences, whether the
     * lock screen offers the biometric prompt.
     */
    private static final String KEY_USE_BIOMETRIC = "use_fingerprint";

    private final SharedPreferences preferences;
    private final SharedPreferences defaultPreferences;

    public PinLockManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isLockingEnabled() {
        return preferences.getBoolean(KEY_LOCKING_ENABLED, false);
    }

    public void setLockingEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_LOCKING_ENABLED, enabled).apply();
    }

    public int getLockDelay() {
        return preferences.getInt(KEY_LOCK_DELAY, 0);
    }

    public void setLockDelay(int seconds) {
        preferences.edit().putInt(KEY_LOCK_DELAY, seconds).apply();
    }

    /**
     * The stored PIN, or an empty string while none is stored (no entered PIN matches it).
     */
    public String getPin() {
        return preferences.getString(KEY_PIN, "");
    }

    public void setPin(String pin) {
        preferences.edit().putString(KEY_PIN, pin).apply();
    }

    /**
     * Whether the lock screen offers the biometric prompt: the PIN settings' switch.
     */
    public boolean isBiometricEnabled() {
        return defaultPreferences.getBoolean(KEY_USE_BIOMETRIC, false);
    }

    /**
     * Whether an entered PIN opens the lock; an empty entry never does.
     */
    public boolean isPinCorrect(String pin) {
        return pin != null && !pin.isEmpty() && pin.equals(getPin());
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
