/*
 * Exposes the mail database's mail and folder tables through a ContentProvider under the app's own
 * authority. The static URI helpers build the same content URIs that onCreate registers with the
 * UriMatcher. For each query, insert, update and delete, table, selection and selectionArgs turn a
 * matched URI into a table name and a row filter. A write that changes rows notifies its table's
 * URI and the mail_extended URI, and query ties each cursor to its URI so it can hear those
 * notifications.
 */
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

    /**
     * Match codes from uriMatcher; a table URI and its row URI map to the same table in table().
     */
    private static final int MAIL = 1;
    private static final int FOLDER = 2;
    private static final int SINGLE_MAIL = 3;
    private static final int SINGLE_FOLDER = 4;
    private static final int EXTENDED = 5;

    /**
     * Notified with every change of the mail or folder table, for the mail lists.
     */
    private static final String MAIL_EXTENDED = "mail_extended";

    /**
     * The mail columns a mail list row is built from.
     */
    private static final String[] MAIL_LIST_PROJECTION = {MailTable.ID, MailTable.UID, MailTable.FOLDER_ID,
            MailTable.ACCOUNT_ID, MailTable.SUBJECT, MailTable.SENDER, MailTable.FROM, MailTable.REPLY_TO,
            MailTable.TO, MailTable.CC, MailTable.BCC, MailTable.DATE, MailTable.PRIORITY, MailTable.PREVIEW,
            MailTable.HAS_ATTACHMENTS, MailTable.UNREAD, MailTable.FORWARDED, MailTable.ANSWERED,
            MailTable.STARRED, MailTable.TRUSTED, MailTable.SEAL_URI, MailTable.SYNC_STATUS,
            MailTable.TRUSTED_LOGO, MailTable.TRUSTED_LOGO_ID, MailTable.TYPE, MailTable.PGP_TYPE,
            MailTable.PREVIEW_DOWNLOADED, MailTable.HAS_HTML_DISPLAY_PART, MailTable.INTERNAL_DATE};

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

    public static Uri getSingleMailUri(Context context, long mailId) {
        return ContentUris.withAppendedId(getMailUri(context), mailId);
    }

    public static Uri getSingleFolderUri(Context context, long folderId) {
        return ContentUris.withAppendedId(getFolderUri(context), folderId);
    }

    public static Uri getMailExtendedViewUri(Context context) {
        return tableUri(context, MAIL_EXTENDED);
    }

    public static String[] getMailListProjection() {
        // A copy, so a caller editing the array cannot change the projection other callers get.
        return MAIL_LIST_PROJECTION.clone();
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
        // "/#" matches only a numeric last segment, so a row URI ending in "abc" matches nothing
        // and table() throws.
        uriMatcher.addURI(getAuthority(context), MailTable.TABLE_NAME + "/#", SINGLE_MAIL);
        uriMatcher.addURI(getAuthority(context), FolderTable.TABLE_NAME + "/#", SINGLE_FOLDER);
        uriMatcher.addURI(getAuthority(context), MAIL_EXTENDED, EXTENDED);
        openHelper = new MailDatabaseOpenHelper(context);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // The "limit" query parameter becomes the SQL LIMIT; UriMatcher ignores query parameters,
        // so a mail URI with ?limit=20 still matches MAIL and returns at most 20 rows, and without
        // it there is no limit.
        Cursor cursor = openHelper.getReadableDatabase()
                .query(table(uri), projection, selection(uri, selection), selectionArgs(uri, selectionArgs), null, null,
                        sortOrder, uri.getQueryParameter("limit"));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Row URIs get the same dir type as their table, and an unknown URI throws from table()
        // instead of returning null.
        return "vnd.android.cursor.dir/vnd." + getAuthority(getContext()) + "." + table(uri);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // insertOrThrow raises SQLException when the row cannot be inserted instead of returning
        // -1, so the id appended below is a stored row's id.
        long id = openHelper.getWritableDatabase().insertOrThrow(table(uri), null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count = openHelper.getWritableDatabase().delete(table(uri), selection(uri, selection),
                selectionArgs(uri, selectionArgs));
        // No changed rows means no notification, so observers do not reload for nothing; update
        // does the same.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count = db.update(table(uri), values, selection(uri, selection), selectionArgs(uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private String table(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case MAIL:
            case SINGLE_MAIL:
                return MailTable.TABLE_NAME;
            case FOLDER:
            case SINGLE_FOLDER:
                return FolderTable.TABLE_NAME;
            case EXTENDED:
                return MAIL_EXTENDED;
            default:
                // Every operation goes through here, so a URI the matcher does not know fails each
                // of them with this exception.
                throw new IllegalArgumentException("Unknown mail store uri: " + uri);
        }
    }

    /**
     * A single row's uri adds its id to the selection.
     */
    private String selection(Uri uri, String selection) {
        int match = uriMatcher.match(uri);
        if (match != SINGLE_MAIL && match != SINGLE_FOLDER) {
            return selection;
        }
        // Example: the row URI for mail 42 with selection "unread = 1" gives "(unread = 1) AND _id
        // = ?"; the parentheses keep an OR in the caller's selection from escaping the id test.
        return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private String[] selectionArgs(Uri uri, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        if (match != SINGLE_MAIL && match != SINGLE_FOLDER) {
            return selectionArgs;
        }
        // The row id goes last to match the trailing "?", so mail 42 with args ["1"] gives ["1",
        // "42"]; the caller's array is copied, not changed.
        String[] args = selectionArgs == null ? new String[1] : java.util.Arrays.copyOf(selectionArgs,
                selectionArgs.length + 1);
        args[args.length - 1] = uri.getLastPathSegment();
        return args;
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        String table = table(uri);
        // Notifies the table URI even for a row change, then the mail_extended URI on every change
        // of either table.
        context.getContentResolver().notifyChange(tableUri(context, table), null);
        context.getContentResolver().notifyChange(getMailExtendedViewUri(context), null);
    }
}
