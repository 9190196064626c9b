/*
 * Each read looks up the column index by name, and a column missing from the result throws
 * IllegalArgumentException from getColumnIndexOrThrow. The cursor must already stand on a row.
 */
package com.meltarix.portal.android.lib.cursorutil;

import android.database.Cursor;

/**
 * Reads the cursor's current row by column name.
 */
public class BetterCursor {

    private final Cursor cursor;

    public BetterCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public long getLong(String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public String getString(String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
