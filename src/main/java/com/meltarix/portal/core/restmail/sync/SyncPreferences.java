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

    /**
     * How many mails the folder's last sync and load-mores brought.
     */
    public int getNumberOfLoadedItems(long folderId) {
        return storage.getInt("loaded." + folderId, 0);
    }

    public void setNumberOfLoadedItems(long folderId, int numberOfItems) {
        storage.edit().putInt("loaded." + folderId, numberOfItems).apply();
    }
}
