/*
 * Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric lacks: SQLite tables
 * for the raw contacts, data, groups and sync state columns the davsync code reads and writes. Registered for the
 * authority by the start command and the tests. As on a device, changes made by others than the account's sync
 * adapter mark the raw contact dirty, and their deletions only flag it deleted; each update of a data row raises its
 * data_version; the sync adapter
 * (caller_is_syncadapter=true) writes and deletes for real. Rows are kept per account (account_name/account_type
 * query parameters). A group membership inserted with a group_sourceid refers to the account's group of that source
 * id, made with that title where the account has none.
 */
package standin.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps raw contacts, data rows, groups and per-account sync state in SQLite tables and answers
 * the four content operations on them. Each maps the URI's first path segment to a table
 * (syncstate to _sync_state), narrows the selection by row id and account, and keeps only the
 * values for the table's own columns.
 */
public final class ContactsProviderStandIn extends ContentProvider {

    public static final String AUTHORITY = "com.android.contacts";

    private static final String DATA_COLUMNS = "mimetype TEXT, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0, "
            + "data_version INTEGER DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, "
            + "data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB, "
            + "data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name makes the database live in memory, so rows last only as long as this
        // provider instance, unlike the device provider, which keeps them on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, "
                        + "sourceid TEXT, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT, dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, "
                        + "version INTEGER DEFAULT 1, aggregation_mode INTEGER DEFAULT 0, contact_id INTEGER)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, " + DATA_COLUMNS + ")");
                db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, "
                        + "sourceid TEXT, title TEXT, notes TEXT, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT, dirty INTEGER DEFAULT 0, "
                        + "deleted INTEGER DEFAULT 0, version INTEGER DEFAULT 1, group_visible INTEGER DEFAULT 0, should_sync INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE _sync_state (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, data BLOB, "
                        + "UNIQUE(account_name, account_type))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table of a URI: its first path segment. */
    private static String table(Uri uri) {
        String segment = uri.getPathSegments().get(0);
        switch (segment) {
            case "raw_contacts":
            case "data":
            case "groups":
                return segment;
            case "syncstate":
                return "_sync_state";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static boolean syncAdapter(Uri uri) {
        return "true".equals(uri.getQueryParameter("caller_is_syncadapter"));
    }

    /** The selection narrowed to the URI's row id and account, with its arguments. */
    private static String where(Uri uri, String table, String selection, String[] selectionArgs, List<String> args) {
        StringBuilder where = new StringBuilder(selection == null || selection.isEmpty() ? "1" : "(" + selection + ")");
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        if (uri.getPathSegments().size() > 1) {
            where.append(" AND _id = ?");
            args.add(uri.getPathSegments().get(1));
        }
        String accountName = uri.getQueryParameter("account_name");
        String accountType = uri.getQueryParameter("account_type");
        if (accountName != null && accountType != null && !"_sync_state".equals(table)) {
            where.append("data".equals(table)
                    ? " AND raw_contact_id IN (SELECT _id FROM raw_contacts WHERE account_name = ? AND account_type = ?)"
                    : " AND account_name = ? AND account_type = ?");
            args.add(accountName);
            args.add(accountType);
        }
        return where.toString();
    }

    private Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> columns = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
        return columns;
    }

    /** Only the values of the table's columns. */
    private ContentValues known(SQLiteDatabase db, String table, ContentValues values) {
        ContentValues result = new ContentValues();
        Set<String> columns = columns(db, table);
        for (String key : values.keySet()) {
            if (columns.contains(key)) {
                Object value = values.get(key);
                if (value == null) {
                    result.putNull(key);
                } else if (value instanceof byte[]) {
                    result.put(key, (byte[]) value);
                } else {
                    result.put(key, value.toString());
                }
            }
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        List<String> args = new ArrayList<>();
        String where = where(uri, table, selection, selectionArgs, args);
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] known = null;
        if (projection != null) {
            Set<String> columns = columns(db, table);
            List<String> list = new ArrayList<>();
            for (String column : projection) {
                // A projection column that the table lacks comes back as NULL, whereas the device
                // provider throws IllegalArgumentException for an unknown column.
                list.add(columns.contains(column) ? column : "NULL AS " + column);
            }
            known = list.toArray(new String[0]);
        }
        return db.query(table, known, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        // A data row needs no mimetype or raw_contact_id here, while the device provider rejects a
        // data insert that lacks either of them.
        ContentValues row = known(db, table, values);
        if (!syncAdapter(uri) && ("raw_contacts".equals(table) || "groups".equals(table))) {
            row.put("dirty", 1);
        }
        if ("data".equals(table) && values.containsKey("group_sourceid")) {
            row.put("data1", group(db, row.getAsLong("raw_contact_id"), values.getAsString("group_sourceid")));
        }
        // Raw contacts are inserted with contact_id left null, so no aggregate contact is made,
        // unlike on a device, where the provider joins each raw contact to a contact.
        long id = "_sync_state".equals(table)
                ? db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE)
                : db.insertOrThrow(table, null, row);
        if ("data".equals(table)) {
            changedData(db, uri, "_id = ?", new String[] { String.valueOf(id) });
        }
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> args = new ArrayList<>();
        String where = where(uri, table, selection, selectionArgs, args);
        ContentValues row = known(db, table, values);
        if (!syncAdapter(uri) && ("raw_contacts".equals(table) || "groups".equals(table)) && !row.containsKey("dirty")) {
            row.put("dirty", 1);
        }
        if (row.size() == 0) {
            return 0;
        }
        int count = db.update(table, row, where, args.toArray(new String[0]));
        if ("data".equals(table)) {
            db.execSQL("UPDATE data SET data_version = data_version + 1 WHERE " + where, args.toArray());
            changedData(db, uri, where, args.toArray(new String[0]));
        } else if ("raw_contacts".equals(table)) {
            db.execSQL("UPDATE raw_contacts SET version = version + 1 WHERE " + where, args.toArray());
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> args = new ArrayList<>();
        String where = where(uri, table, selection, selectionArgs, args);
        String[] whereArgs = args.toArray(new String[0]);
        if (!syncAdapter(uri) && ("raw_contacts".equals(table) || "groups".equals(table))) {
            ContentValues deleted = new ContentValues();
            deleted.put("deleted", 1);
            deleted.put("dirty", 1);
            return db.update(table, deleted, where, whereArgs);
        }
        if ("data".equals(table)) {
            changedData(db, uri, where, whereArgs);
        } else if ("raw_contacts".equals(table)) {
            db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + where + ")", whereArgs);
        }
        return db.delete(table, where, whereArgs);
    }

    /** The id of the group with the given source id in the raw contact's account; a group of that title is made where none is. */
    private static long group(SQLiteDatabase db, long rawContactId, String sourceId) {
        String[] args = { sourceId, String.valueOf(rawContactId) };
        String where = "sourceid = ? AND account_name || '/' || account_type = "
                + "(SELECT account_name || '/' || account_type FROM raw_contacts WHERE _id = ?)";
        try (Cursor cursor = db.query("groups", new String[] { "_id" }, where, args, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        db.execSQL("INSERT INTO groups (account_name, account_type, sourceid, title) "
                + "SELECT account_name, account_type, ?, ? FROM raw_contacts WHERE _id = ?", new Object[] { sourceId, sourceId, rawContactId });
        try (Cursor cursor = db.query("groups", new String[] { "_id" }, where, args, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /** A change of data rows by others than the sync adapter marks their raw contacts dirty. */
    private void changedData(SQLiteDatabase db, Uri uri, String where, String[] whereArgs) {
        if (!syncAdapter(uri)) {
            db.execSQL("UPDATE raw_contacts SET dirty = 1, version = version + 1 WHERE _id IN (SELECT raw_contact_id FROM data WHERE "
                    + where + ")", whereArgs);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while the device provider answers with the MIME type of the URI.
        return null;
    }

}
