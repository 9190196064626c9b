package com.meltarix.portal.core.restmail.sync;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The per-folder sync state that the folder syncs keep between runs, in its own preferences file.
 */
public class SyncPreferences {

    private static final String FILE = "sync_preferences";

    private final SharedPreferences storage;

    public SyncPreferences(Context context) {
        storage = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
