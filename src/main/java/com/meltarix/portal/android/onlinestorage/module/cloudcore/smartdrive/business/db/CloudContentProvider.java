/*
 * Caches resources, per-folder ETags and per-folder sort orders for each account in one SQLite
 * database. Each call reads its target from the URI path: the first segment is the account, the
 * second picks the table or the container view, and for containers the rest is the folder id.
 * query, delete and update put these filters before the caller's selection and arguments, while
 * inserts write them into the row. Each write notifies observers of the URI used, and query
 * registers its cursor on that URI.
 */
package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * The cloud cache: resources per account, read and written through the addresses of Contract.
 * Every write tells the observers of the address written to.
 */
public class CloudContentProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "cloud.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE resource (accountId TEXT, resourceURI TEXT, name TEXT, normalizedName TEXT,"
                        + " mimeType TEXT, resourceType TEXT, size INTEGER, shared INTEGER, shareExpiration INTEGER,"
                        + " creationMillis INTEGER, parentURI TEXT, thumbnailUri TEXT, PRIMARY KEY (accountId, resourceURI))");
                db.execSQL("CREATE TABLE meta (accountId TEXT, resourceURI TEXT, etag TEXT,"
                        + " PRIMARY KEY (accountId, resourceURI))");
                db.execSQL("CREATE TABLE sortorder (accountId TEXT, resourceURI TEXT, sortOrder TEXT,"
                        + " PRIMARY KEY (accountId, resourceURI))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * The second path segment picks the table: "meta" and "sortorder" map to their own tables, and
     * anything else, "resource" and "container" included, goes to the resource table. A URI with
     * fewer than two segments throws.
     */
    private static String table(Uri uri) {
        String table = uri.getPathSegments().get(1);
        return "meta".equals(table) || "sortorder".equals(table) ? table : "resource";
    }

    /**
     * The account's rows, and for a container address its folder's children.
     */
    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        // The own placeholders come first, so the caller's arguments must follow them, as args
        // builds them. For ".../acc/container/12" with a selection "size > ?" the clause is
        // "accountId = ? AND parentURI = ? AND (size > ?)".
        String where = "accountId = ?" + ("container".equals(segments.get(1)) ? " AND parentURI = ?" : "");
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    /**
     * A container address ends with its folder's id as it is, slashes included ("resource/12").
     */
    private static String folderId(List<String> segments) {
        // Joins every segment after the second, so folder id "a/b" added by
        // Contract.getContainerUri comes back as "a/b".
        return TextUtils.join("/", segments.subList(2, segments.size()));
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        // The argument order matches where: account, then folder id on container URIs, then the
        // caller's arguments.
        String[] own = "container".equals(segments.get(1))
                ? new String[]{segments.get(0), folderId(segments)} : new String[]{segments.get(0)};
        if (selectionArgs == null) {
            return own;
        }
        String[] all = new String[own.length + selectionArgs.length];
        System.arraycopy(own, 0, all, 0, own.length);
        System.arraycopy(selectionArgs, 0, all, own.length, selectionArgs.length);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
        // The cursor is told of changes when a write notifies this same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        insertRow(uri, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    private void insertRow(Uri uri, ContentValues values) {
        List<String> segments = uri.getPathSegments();
        // The values are copied so that adding accountId and parentURI leaves the caller's object
        // unchanged; these keys overwrite any the caller set.
        ContentValues row = new ContentValues(values);
        row.put("accountId", segments.get(0));
        if ("container".equals(segments.get(1))) {
            row.put(Contract.PARENT_URI, folderId(segments));
        }
        // CONFLICT_REPLACE overwrites a row with the same account and resource id, so inserting a
        // known resource again updates it.
        helper.getWritableDatabase().insertWithOnConflict(table(uri), null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * On a container address the rows replace the folder's children, in one step for its observers.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            if ("container".equals(uri.getPathSegments().get(1))) {
                // The folder's old children are deleted inside the same transaction. A failure
                // part way leaves the previous children in place, and children that are no longer
                // sent disappear.
                db.delete(table(uri), where(uri, null), args(uri, null));
            }
            for (ContentValues row : values) {
                insertRow(uri, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // One notification after the commit, rather than one per row, because insertRow does not
        // notify.
        getContext().getContentResolver().notifyChange(uri, null);
        return values.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, where(uri, selection),
                args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
