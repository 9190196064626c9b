package com.meltarix.portal.android.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.entities.FolderEntity;
import com.meltarix.portal.android.database.sql.FolderTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the folder table of the mail store. Runs on the caller's thread, so callers stay off the
 * main thread.
 */
public class FolderDao {

    private static final String[] PROJECTION = {FolderTable.ID, FolderTable.ACCOUNT_ID, FolderTable.TYPE};

    private final Context context;

    public FolderDao(Context context) {
        this.context = context;
    }

    /**
     * The account's folders of one type, oldest row first; empty when the store is not reachable.
     */
    public List<FolderEntity> getFoldersByType(long accountId, int folderType) {
        List<FolderEntity> folders = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                MailProvider.getFolderUri(context),
                PROJECTION,
                FolderTable.ACCOUNT_ID + " = ? AND " + FolderTable.TYPE + " = ?",
                new String[]{String.valueOf(accountId), String.valueOf(folderType)},
                FolderTable.ID + " ASC");
        if (cursor == null) {
            return folders;
        }
        try {
            int idColumn = cursor.getColumnIndexOrThrow(FolderTable.ID);
            int accountIdColumn = cursor.getColumnIndexOrThrow(FolderTable.ACCOUNT_ID);
            int typeColumn = cursor.getColumnIndexOrThrow(FolderTable.TYPE);
            while (cursor.moveToNext()) {
                folders.add(new FolderEntity(
                        cursor.getLong(idColumn),
                        cursor.getLong(accountIdColumn),
                        cursor.getInt(typeColumn)));
            }
        } finally {
            cursor.close();
        }
        return folders;
    }

    /**
     * Makes the account's server folders those of the rows: a folder stored before under a row's
     * path keeps its id and its mails and takes the row's values, a new path is added, and a folder
     * whose path no row has is deleted with its mails. Each row gets the account's id.
     */
    public void replaceFolders(long accountId, List<ContentValues> rows) {
        List<String> paths = new ArrayList<>();
        for (ContentValues row : rows) {
            ContentValues values = new ContentValues(row);
            values.put(FolderTable.ACCOUNT_ID, accountId);
            String path = values.getAsString(FolderTable.PATH);
            paths.add(path);
            int updated = context.getContentResolver().update(MailProvider.getFolderUri(context), values,
                    FolderTable.ACCOUNT_ID + " = ? AND " + FolderTable.PATH + " = ?",
                    new String[]{String.valueOf(accountId), path});
            if (updated == 0) {
                context.getContentResolver().insert(MailProvider.getFolderUri(context), values);
            }
        }
        Cursor cursor = context.getContentResolver().query(MailProvider.getFolderUri(context),
                new String[]{FolderTable.ID, FolderTable.PATH},
                FolderTable.ACCOUNT_ID + " = ? AND " + FolderTable.IS_SMART_INBOX_VIRTUAL_FOLDER + " = 0",
                new String[]{String.valueOf(accountId)}, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                if (!paths.contains(cursor.getString(1))) {
                    context.getContentResolver().delete(MailProvider.getFolderUri(context), FolderTable.ID + " = ?",
                            new String[]{String.valueOf(cursor.getLong(0))});
                }
            }
        } finally {
            cursor.close();
        }
    }
}
