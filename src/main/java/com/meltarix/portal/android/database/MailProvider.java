package com.meltarix.portal.android.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltarix.portal.android.database.openhelper.MailDatabaseOpenHelper;
import com.meltarix.portal.android.database.sql.FolderTable;
import com.meltarix.portal.android.database.sql.MailTable;

/**
 * The mail store: serves the folder and mail tables of the mail database under this app's
 * authority and tells observers of a table's URI when it changes.
 */
public class MailProvider extends ContentProvider {

    private static final int MAIL = 1;
    private static final int FOLDER = 2;

    private UriMatcher uriMatcher;
    private MailDatabaseOpenHelper openHelper;

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".mailprovider";
    }

    public static Uri getMailUri(Context context) {
        return tableUri(context, MailTable.TABLE_NAME);
    }

    public static Uri getFolderUri(Context context) {
        return tableUri(context, FolderTable.TABLE_NAME);
    }

    private static Uri tableUri(Context context, String table) {
        return new Uri.Builder()
                .scheme("content")
                .authority(getAuthority(context))
                .appendPath(table)
                .build();
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(getAuthority(context), MailTable.TABLE_NAME, MAIL);
        uriMatcher.addURI(getAuthority(context), FolderTable.TABLE_NAME, FOLDER);
        openHelper = new MailDatabaseOpenHelper(context);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor = openHelper.getReadableDatabase()
                .query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return "vnd.android.cursor.dir/vnd." + getAuthority(getContext()) + "." + table(uri);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        long id = openHelper.getWritableDatabase().insertOrThrow(table(uri), null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count = openHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count = db.update(table(uri), values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private String table(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case MAIL:
                return MailTable.TABLE_NAME;
            case FOLDER:
                return FolderTable.TABLE_NAME;
            default:
                throw new IllegalArgumentException("Unknown mail store uri: " + uri);
        }
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
