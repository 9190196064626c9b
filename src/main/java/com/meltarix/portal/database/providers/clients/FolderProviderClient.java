package com.meltarix.portal.database.providers.clients;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.sql.FolderTable;
import com.meltarix.portal.database.orm.MailFolder;
import com.meltarix.portal.injection.ComponentProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes folders of the mail store through MailProvider, for the syncs and refreshers.
 * Runs on the caller's thread.
 */
public class FolderProviderClient {

    private static final String[] PROJECTION = {FolderTable.ID, FolderTable.ACCOUNT_ID, FolderTable.PATH,
            FolderTable.TYPE, FolderTable.EXPIRE_DAYS};

    public FolderProviderClient() {
    }

    /**
     * @return the folder with the id, or null when the store holds none
     */
    @Nullable
    public MailFolder getMailFolder(long folderId) {
        return queryOne(FolderTable.ID + " = ?", new String[]{String.valueOf(folderId)});
    }

    /**
     * @return the account's folder with the id, or null when the store holds none
     */
    @Nullable
    public MailFolder getMailFolder(long accountId, long folderId) {
        return queryOne(FolderTable.ACCOUNT_ID + " = ? AND " + FolderTable.ID + " = ?",
                new String[]{String.valueOf(accountId), String.valueOf(folderId)});
    }

    /**
     * @return the account's folder with the server uri, or null when the store holds none
     */
    @Nullable
    public MailFolder getMailFolderByPath(long accountId, String path) {
        return queryOne(FolderTable.ACCOUNT_ID + " = ? AND " + FolderTable.PATH + " = ?",
                new String[]{String.valueOf(accountId), path});
    }

    /**
     * Marks the folder as being refreshed or not; the mail list shows its progress from this.
     */
    public void updateFolderCurrentlyRefreshing(long folderId, boolean refreshing) {
        ContentValues values = new ContentValues();
        values.put(FolderTable.CURRENTLY_REFRESHING, refreshing);
        Context context = context();
        context.getContentResolver().update(MailProvider.getFolderUri(context), values,
                FolderTable.ID + " = ?", new String[]{String.valueOf(folderId)});
    }

    /**
     * The account's server folders by id, with their names, in the order of their sorting paths.
     */
    public Map<Long, String> getFolderNames(long accountId) {
        return getFolderNames(accountId, false);
    }

    /**
     * The account's folders by id, with their names, in the order of their sorting paths; with its
     * smart inbox's virtual folders if asked.
     */
    public Map<Long, String> getFolderNames(long accountId, boolean withVirtualFolders) {
        Map<Long, String> names = new LinkedHashMap<>();
        Context context = context();
        Cursor cursor = context.getContentResolver().query(MailProvider.getFolderUri(context),
                new String[]{FolderTable.ID, FolderTable.NAME},
                FolderTable.ACCOUNT_ID + " = ? AND " + FolderTable.IS_SMART_INBOX_VIRTUAL_FOLDER + " <= ?",
                new String[]{String.valueOf(accountId), withVirtualFolders ? "1" : "0"},
                FolderTable.SORTING_PATH + " ASC");
        if (cursor == null) {
            return names;
        }
        try {
            while (cursor.moveToNext()) {
                names.put(cursor.getLong(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    @Nullable
    private MailFolder queryOne(String selection, String[] selectionArgs) {
        Context context = context();
        Cursor cursor = context.getContentResolver().query(MailProvider.getFolderUri(context), PROJECTION,
                selection, selectionArgs, FolderTable.ID + " ASC");
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new MailFolder(cursor.getLong(cursor.getColumnIndexOrThrow(FolderTable.ID)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(FolderTable.ACCOUNT_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(FolderTable.PATH)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(FolderTable.TYPE)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(FolderTable.EXPIRE_DAYS)));
        } finally {
            cursor.close();
        }
    }

    private static Context context() {
        return ComponentProvider.getApplicationComponent().getApplicationContext();
    }
}
