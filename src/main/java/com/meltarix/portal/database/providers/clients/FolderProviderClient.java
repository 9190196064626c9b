package com.meltarix.portal.database.providers.clients;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.sql.FolderTable;
import com.meltarix.portal.database.orm.MailFolder;
import com.meltarix.portal.injection.ComponentProvider;

/**
 * Reads and writes folders of the mail store through MailProvider, for the syncs and refreshers.
 * Runs on the caller's thread.
 */
public class FolderProviderClient {

    private static final String[] PROJECTION = {FolderTable.ID, FolderTable.ACCOUNT_ID, FolderTable.PATH};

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
                    cursor.getString(cursor.getColumnIndexOrThrow(FolderTable.PATH)));
        } finally {
            cursor.close();
        }
    }

    private static Context context() {
        return ComponentProvider.getApplicationComponent().getApplicationContext();
    }
}
