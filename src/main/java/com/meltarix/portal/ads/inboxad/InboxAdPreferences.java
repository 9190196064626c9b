package com.meltarix.portal.ads.inboxad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's inbox ad settings: how many inbox ads were swiped away since the last upsell row.
 */
public class InboxAdPreferences {

    private static final String KEY_SWIPES = "inboxad.swipes";

    private final SharedPreferences preferences;

    public InboxAdPreferences(Context context) {
        preferences = context.getSharedPreferences("inbox_ads", Context.MODE_PRIVATE);
    }

    /**
     * Counts one more swipe and returns the count.
     */
    public int countSwipe() {
        int swipes = preferences.getInt(KEY_SWIPES, 0) + 1;
        preferences.edit().putInt(KEY_SWIPES, swipes).apply();
        return swipes;
    }

    public void resetSwipes() {
        preferences.edit().putInt(KEY_SWIPES, 0).apply();
    }
}
