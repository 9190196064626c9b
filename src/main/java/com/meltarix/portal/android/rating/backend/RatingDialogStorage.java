package com.meltarix.portal.android.rating.backend;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the remote configuration server last said the rating dialog may be shown; not until it
 * was asked.
 */
public class RatingDialogStorage {

    private static final String PREFERENCES_NAME = "rating_dialog_backend";
    private static final String KEY_ENABLED = "ratingDialogEnabled";

    private final SharedPreferences preferences;

    public RatingDialogStorage(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isRatingDialogEnabled() {
        return preferences.getBoolean(KEY_ENABLED, false);
    }

    void setRatingDialogEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
