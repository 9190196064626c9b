package com.meltarix.portal.android.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.sql.MailTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and deletes rows of the mail table of the mail store. Runs on the caller's thread, so
 * callers stay off the main thread.
 */
public class MailDao {

    private final Context context;

    public MailDao(Context context) {
        this.context = context;
    }

    /**
     * Every row of the folder, oldest first, keyed by the {@link MailTable} column names; empty
     * when the store is not reachable.
     */
    public List<ContentValues> getMailsOfFolder(long folderId) {
        List<ContentValues> mails = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                MailProvider.getMailUri(context),
                null,
                MailTable.FOLDER_ID + " = ?",
                new String[]{String.valueOf(folderId)},
                MailTable.ID + " ASC");
        if (cursor == null) {
            return mails;
        }
        try {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                mails.add(row);
            }
        } finally {
            cursor.close();
        }
        return mails;
    }

    /**
     * The mail's row; null when it is not stored.
     */
    public ContentValues getMail(long mailId) {
        Cursor cursor = context.getContentResolver().query(
                MailProvider.getMailUri(context),
                null,
                MailTable.ID + " = ?",
                new String[]{String.valueOf(mailId)},
                null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ContentValues row = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, row);
            return row;
        } finally {
            cursor.close();
        }
    }

    /**
     * Notes where the mail's downloaded body is kept.
     */
    public void setLocalBodyUri(long mailId, String localBodyUri) {
        ContentValues values = new ContentValues();
        values.put(MailTable.LOCAL_BODY_URI, localBodyUri);
        context.getContentResolver().update(MailProvider.getMailUri(context), values, MailTable.ID + " = ?",
                new String[]{String.valueOf(mailId)});
    }

    /**
     * @return the number of rows deleted, 0 or 1
     */
    public int deleteMail(long mailId) {
        return context.getContentResolver().delete(
                MailProvider.getMailUri(context),
                MailTable.ID + " = ?",
                new String[]{String.valueOf(mailId)});
    }
}
