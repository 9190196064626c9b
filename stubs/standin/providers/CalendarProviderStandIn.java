/*
 * Stand-in for Android's calendar provider (authority com.android.calendar), which Robolectric lacks: SQLite tables
 * for the calendars, events, reminders and attendees columns the davsync code reads and writes. Registered for the
 * authority by the start command and the tests. As on a device, changes made by others than the account's sync
 * adapter mark the event dirty (also a change of its reminders or attendees), and their deletions only flag it
 * deleted; the sync adapter (caller_is_syncadapter=true) writes and deletes for real. Calendars and events are kept
 * per account (account_name/account_type query parameters).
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
 * Keeps calendars, events, reminders and attendees in SQLite tables and answers queries, inserts,
 * updates and deletes on them. Each operation maps the URI's first path segment to a table,
 * narrows the selection by row id and account, and drops values for columns the table lacks.
 */
public final class CalendarProviderStandIn extends ContentProvider {

    public static final String AUTHORITY = "com.android.calendar";

    private static final String SYNC_COLUMNS = "_sync_id TEXT, sync_data1 TEXT, sync_data2 TEXT, sync_data3 TEXT, sync_data4 TEXT, "
            + "sync_data5 TEXT, sync_data6 TEXT, sync_data7 TEXT, sync_data8 TEXT, sync_data9 TEXT, sync_data10 TEXT, "
            + "dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name makes the database live in memory, so rows last only as long as this
        // provider instance, unlike the device provider, which keeps them on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, name TEXT, "
                        + "calendar_displayName TEXT, ownerAccount TEXT, visible INTEGER DEFAULT 1, sync_events INTEGER DEFAULT 1, "
                        + "cal_sync1 TEXT, cal_sync2 TEXT, " + SYNC_COLUMNS + ")");
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, account_name TEXT, "
                        + "account_type TEXT, title TEXT, description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER, duration TEXT, "
                        + "eventTimezone TEXT, allDay INTEGER DEFAULT 0, rrule TEXT, rdate TEXT, exdate TEXT, original_sync_id TEXT, "
                        + "originalInstanceTime INTEGER, originalAllDay INTEGER, uid2445 TEXT, eventStatus INTEGER, accessLevel INTEGER DEFAULT 0, "
                        + "availability INTEGER DEFAULT 0, organizer TEXT, hasAlarm INTEGER DEFAULT 0, " + SYNC_COLUMNS + ")");
                db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER, method INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, attendeeName TEXT, "
                        + "attendeeEmail TEXT, attendeeStatus INTEGER DEFAULT 0, attendeeRelationship INTEGER DEFAULT 1, attendeeType INTEGER DEFAULT 1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        String segment = uri.getPathSegments().get(0);
        if (Arrays.asList("calendars", "events", "reminders", "attendees").contains(segment)) {
            return segment;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private static boolean syncAdapter(Uri uri) {
        return "true".equals(uri.getQueryParameter("caller_is_syncadapter"));
    }

    private static boolean child(String table) {
        return "reminders".equals(table) || "attendees".equals(table);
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
        // When either account parameter is missing, the selection is not narrowed by account and
        // nothing is thrown, whereas the device calendar provider rejects a sync adapter call that
        // names no account.
        if (accountName != null && accountType != null) {
            where.append(child(table)
                    ? " AND event_id IN (SELECT _id FROM events WHERE account_name = ? AND account_type = ?)"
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
        ContentValues row = known(db, table, values);
        if (!child(table) && uri.getQueryParameter("account_name") != null && !row.containsKey("account_name")) {
            row.put("account_name", uri.getQueryParameter("account_name"));
            row.put("account_type", uri.getQueryParameter("account_type"));
        }
        if ("events".equals(table) && !row.containsKey("account_name")) {
            try (Cursor cursor = db.query("calendars", new String[] { "account_name", "account_type" }, "_id = ?",
                    new String[] { row.getAsString("calendar_id") }, null, null, null)) {
                if (cursor.moveToFirst()) {
                    row.put("account_name", cursor.getString(0));
                    row.put("account_type", cursor.getString(1));
                }
            }
        }
        if (!syncAdapter(uri) && "events".equals(table)) {
            row.put("dirty", 1);
        }
        // Events go in without the checks for required fields, such as calendar_id, dtstart and
        // eventTimezone, that the device provider makes before it accepts an event.
        long id = db.insertOrThrow(table, null, row);
        if (child(table)) {
            changedChildren(db, uri, "_id = ?", new String[] { String.valueOf(id) }, table);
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
        if (!syncAdapter(uri) && "events".equals(table) && !row.containsKey("dirty")) {
            row.put("dirty", 1);
        }
        if (row.size() == 0) {
            return 0;
        }
        int count = db.update(table, row, where, args.toArray(new String[0]));
        if (child(table)) {
            changedChildren(db, uri, where, args.toArray(new String[0]), table);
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
        if (!syncAdapter(uri) && "events".equals(table)) {
            ContentValues deleted = new ContentValues();
            deleted.put("deleted", 1);
            deleted.put("dirty", 1);
            return db.update(table, deleted, where, whereArgs);
        }
        if (child(table)) {
            changedChildren(db, uri, where, whereArgs, table);
        } else if ("events".equals(table)) {
            db.execSQL("DELETE FROM reminders WHERE event_id IN (SELECT _id FROM events WHERE " + where + ")", whereArgs);
            db.execSQL("DELETE FROM attendees WHERE event_id IN (SELECT _id FROM events WHERE " + where + ")", whereArgs);
        }
        return db.delete(table, where, whereArgs);
    }

    /** A change of reminders or attendees by others than the sync adapter marks their events dirty. */
    private void changedChildren(SQLiteDatabase db, Uri uri, String where, String[] whereArgs, String table) {
        if (!syncAdapter(uri)) {
            db.execSQL("UPDATE events SET dirty = 1 WHERE _id IN (SELECT event_id FROM " + table + " WHERE " + where + ")", whereArgs);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while the device provider answers with the MIME type of the URI.
        return null;
    }
}
