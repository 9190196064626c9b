/*
 * Reads four feature switches from the remote configuration's features block and keeps them in the
 * shared config preferences file. ConfigHandler calls persistConfiguration on each download. The
 * getters return the stored values, each false until a features block has arrived.
 */
package com.meltarix.portal.manager;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The remote configuration's features block: whether the post notice, the Google inbox ads, the
 * screens' time analytics and the always subscribed breaking news are on (each off while nothing was
 * downloaded).
 */
public class FeaturesConfigBlock {

    /**
     * Only the block's name; the switches are stored under their own keys without this prefix,
     * unlike AdFreeIAPConfigBlock's dotted key.
     */
    private static final String KEY_FEATURES = "features";
    private static final String KEY_POST_AVISE_ENABLED = "postAviseEnabled";
    private static final String KEY_GOOGLE_INBOX_AD_ENABLED = "googleInboxAdEnabled";
    private static final String KEY_SCREEN_TIME_ANALYTICS_ENABLED = "screenTimeAnalyticsEnabled";
    private static final String KEY_BREAKING_NEWS_ALWAYS_SUBSCRIBED = "breakingNewsAlwaysSubscribed";

    private final SharedPreferences preferences;

    public FeaturesConfigBlock(Context context) {
        // This is the same file ConfigHandler and the other blocks write to, so these unprefixed
        // keys must stay distinct from theirs.
        preferences = context.getSharedPreferences(ConfigHandler.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isPostAviseEnabled() {
        return preferences.getBoolean(KEY_POST_AVISE_ENABLED, false);
    }

    public boolean isGoogleInboxAdEnabled() {
        return preferences.getBoolean(KEY_GOOGLE_INBOX_AD_ENABLED, false);
    }

    public boolean isScreenTimeAnalyticsEnabled() {
        return preferences.getBoolean(KEY_SCREEN_TIME_ANALYTICS_ENABLED, false);
    }

    public boolean isBreakingNewsAlwaysSubscribed() {
        return preferences.getBoolean(KEY_BREAKING_NEWS_ALWAYS_SUBSCRIBED, false);
    }

    /**
     * A document without the block leaves the stored values in force.
     */
    void persistConfiguration(JSONObject configDocument) {
        // optJSONObject returns null when features is absent or not an object, and then nothing is
        // written.
        JSONObject block = configDocument.optJSONObject(KEY_FEATURES);
        if (block != null) {
            // A present block rewrites all four switches, and a key missing from it turns that
            // switch off. For example, {"features":{"postAviseEnabled":true}} stores true, false,
            // false, false.
            preferences.edit()
                    .putBoolean(KEY_POST_AVISE_ENABLED, block.optBoolean(KEY_POST_AVISE_ENABLED, false))
                    .putBoolean(KEY_GOOGLE_INBOX_AD_ENABLED, block.optBoolean(KEY_GOOGLE_INBOX_AD_ENABLED, false))
                    .putBoolean(KEY_SCREEN_TIME_ANALYTICS_ENABLED,
                            block.optBoolean(KEY_SCREEN_TIME_ANALYTICS_ENABLED, false))
                    .putBoolean(KEY_BREAKING_NEWS_ALWAYS_SUBSCRIBED,
                            block.optBoolean(KEY_BREAKING_NEWS_ALWAYS_SUBSCRIBED, false))
                    .apply();
        }
    }
}
