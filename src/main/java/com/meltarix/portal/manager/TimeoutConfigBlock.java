package com.meltarix.portal.manager;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * The remote configuration's timeouts, in milliseconds: "postAviseTimeout" is how often the post
 * notice state is asked for (a day while nothing was downloaded).
 */
public class TimeoutConfigBlock {

    static final String KEY_POST_AVISE_TIMEOUT = "postAviseTimeout";

    private static final long DEFAULT_POST_AVISE_TIMEOUT = TimeUnit.DAYS.toMillis(1);

    public static long getPostAviseTimeout(Context context) {
        return context.getSharedPreferences(ConfigHandler.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_POST_AVISE_TIMEOUT, DEFAULT_POST_AVISE_TIMEOUT);
    }

    /**
     * A document without the timeout leaves the stored one in force.
     */
    static void persistConfiguration(SharedPreferences preferences, JSONObject configDocument) {
        long postAviseTimeout = configDocument.optLong(KEY_POST_AVISE_TIMEOUT, 0L);
        if (postAviseTimeout > 0) {
            preferences.edit().putLong(KEY_POST_AVISE_TIMEOUT, postAviseTimeout).apply();
        }
    }
}
