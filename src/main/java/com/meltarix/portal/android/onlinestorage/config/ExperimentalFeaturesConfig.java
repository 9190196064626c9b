/*
 * Keeps the experimental timeline flag in its own private preferences file. The remote settings
 * command writes it through the setter, and readers get false until it has been set.
 */
package com.meltarix.portal.android.onlinestorage.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The features the remote settings (or the developer tools) turn on for trying out.
 */
public class ExperimentalFeaturesConfig {

    private static final String KEY_EXPERIMENTAL_TIMELINE = "experimental.timeline.enabled";

    private final SharedPreferences preferences;

    public ExperimentalFeaturesConfig(Context context) {
        preferences = context.getSharedPreferences("cloud_experimental_features_config", Context.MODE_PRIVATE);
    }

    public boolean isExperimentalTimelineEnabled() {
        return preferences.getBoolean(KEY_EXPERIMENTAL_TIMELINE, false);
    }

    public void setExperimentalTimelineEnabled(boolean enabled) {
        // apply updates the in-memory value at once and writes the file in the background.
        preferences.edit().putBoolean(KEY_EXPERIMENTAL_TIMELINE, enabled).apply();
    }
}
