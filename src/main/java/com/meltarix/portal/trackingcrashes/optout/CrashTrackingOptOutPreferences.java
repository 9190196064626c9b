package com.meltarix.portal.trackingcrashes.optout;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's choice whether crashes may be reported. Crash tracking is allowed until the user opts
 * out.
 */
public class CrashTrackingOptOutPreferences {

    private static final String PREFERENCES_NAME = "crash_tracking_opt_out";
    private static final String KEY_CRASH_TRACKING_ALLOWED = "crashTrackingAllowed";

    private final SharedPreferences preferences;

    public CrashTrackingOptOutPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isCrashTrackingAllowed() {
        return preferences.getBoolean(KEY_CRASH_TRACKING_ALLOWED, true);
    }

    public void setCrashTrackingAllowed(boolean allowed) {
        preferences.edit().putBoolean(KEY_CRASH_TRACKING_ALLOWED, allowed).apply();
    }
}
