package com.meltarix.portal.manager;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The remote configuration's rating type: whether the app may ask for a rating with its own dialog
 * ("DIALOG", the default while nothing was downloaded) or not at all ("NONE").
 */
public class RatingTypeConfigBlock {

    static final String KEY_RATING_TYPE = "ratingType";

    private static final String TYPE_DIALOG = "DIALOG";

    private final SharedPreferences preferences;

    public RatingTypeConfigBlock(Context context) {
        preferences = context.getSharedPreferences(ConfigHandler.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isRatingDialogAllowed() {
        return TYPE_DIALOG.equals(preferences.getString(KEY_RATING_TYPE, TYPE_DIALOG));
    }

    /**
     * A document without a rating type leaves the stored one in force.
     */
    void persistConfiguration(JSONObject configDocument) {
        String ratingType = configDocument.optString(KEY_RATING_TYPE, "");
        if (!ratingType.isEmpty()) {
            preferences.edit().putString(KEY_RATING_TYPE, ratingType.toUpperCase(Locale.ENGLISH)).apply();
        }
    }
}
