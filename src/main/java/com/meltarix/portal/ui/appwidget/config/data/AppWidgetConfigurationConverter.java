package com.meltarix.portal.ui.appwidget.config.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltarix.portal.ui.appwidget.config.data.AppWidgetDatabase.Contract;

/**
 * Turns a widget's configuration into a row of the widget table and back.
 */
public class AppWidgetConfigurationConverter {

    public ContentValues toContentValues(AppWidgetConfiguration configuration) {
        ContentValues values = new ContentValues();
        values.put(Contract.COLUMN_ID, configuration.getAppWidgetId());
        values.put(Contract.COLUMN_ACCOUNT_ID, configuration.getAccountId());
        values.put(Contract.COLUMN_FOLDER_ID, configuration.getFolderId());
        values.put(Contract.COLUMN_IS_COMPACT, configuration.isCompact() ? 1 : 0);
        return values;
    }

    public AppWidgetConfiguration toSingleRow(Cursor cursor) {
        int folder = cursor.getColumnIndexOrThrow(Contract.COLUMN_FOLDER_ID);
        return new AppWidgetConfiguration(
                cursor.getInt(cursor.getColumnIndexOrThrow(Contract.COLUMN_ID)),
                cursor.getLong(cursor.getColumnIndexOrThrow(Contract.COLUMN_ACCOUNT_ID)),
                cursor.isNull(folder) ? null : cursor.getLong(folder),
                cursor.getInt(cursor.getColumnIndexOrThrow(Contract.COLUMN_IS_COMPACT)) == 1);
    }
}
