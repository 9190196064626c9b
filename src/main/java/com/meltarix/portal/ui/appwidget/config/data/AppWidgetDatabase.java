package com.meltarix.portal.ui.appwidget.config.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltarix.portal.android.lib.util.Io;

import timber.log.Timber;

/**
 * Stores one configuration row per app widget, keyed by the widget id in _id.
 */
public class AppWidgetDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "app_widget.db";
    private static final int DB_VERSION = 3;
    /**
     * unique(_id) ON CONFLICT REPLACE makes a second row with the same widget id overwrite the
     * first instead of failing. The account id is required; folder and compact may be null.
     */
    private static final String CREATE_APP_WIDGET_TABLE =
            "create table " +
                    Contract.TABLE_NAME+ " (_id INTEGER, "
                    + Contract.COLUMN_ACCOUNT_ID + " INTEGER not null, "
                    + Contract.COLUMN_FOLDER_ID + " INTEGER, "
                    + Contract.COLUMN_IS_COMPACT + " INTEGER, "
                    + "unique(_id) ON CONFLICT REPLACE);";

    private final AppWidgetConfigurationConverter converter;

    public AppWidgetDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.converter = new AppWidgetConfigurationConverter();
    }

    /**
     * Save AppWidget configuration in appWidget database. This will update the widget configuration with the
     * existing widget id and also insert a widget configuration with new widget id.
     *
     * @param appWidget inserts appWidget with accountId, folderId and compact mode information.
     * */
    public void saveAppWidgetConfiguration(AppWidgetConfiguration appWidget) {
        SQLiteDatabase db = getWritableDatabase();
        // If the database cannot be opened, nothing is saved and the caller is not told.
        if (db == null) {
            Timber.d("Could not open SQLiteDatabase for write operation");
            return;
        }
        final ContentValues values = converter.toContentValues(appWidget);
        try {
            // CONFLICT_REPLACE replaces an existing row with the same widget id, otherwise a new row is inserted.
            db.insertWithOnConflict(Contract.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            // Insert errors are only logged, so the caller cannot tell whether the row was stored.
            Timber.i(e, "Could not insert new row into appWidget database");
        }
    }

    /**
     * Delete corresponding app widget configuration information from the appWidget database.
     *
     * @param appwidgetId removes values corresponding to appWidgetId.
     * */
    public void deleteAppWidgetConfiguration(int appwidgetId) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            Timber.d("Could not open SQliteDatabase for write operation");
            return;
        }
        // Deleting an id that has no row changes nothing.
        db.delete(Contract.TABLE_NAME, Contract.COLUMN_ID + " = ?",
                new String[] {String.valueOf(appwidgetId)});
    }

    /**
     * Gets the configuration of corresponding app widget from appWidget database.
     *
     * @param appWidgetId widget id.
     * @return appWidget configuration with conversion of cursor value to AppWidget object.
     * */
    public AppWidgetConfiguration getAppWidgetConfiguration(int appWidgetId) {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            Timber.d("Could not open SQLiteDatabase for read operation");
            // The caller gets null both here and when no row matches, so the two cases cannot be
            // told apart.
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = db.query(Contract.TABLE_NAME,
                    null, Contract.COLUMN_ID
                            + " = ?", new String[] {String.valueOf(appWidgetId)}, null, null, null);
            // Because _id is unique, there is at most one matching row.
            if (cursor != null && cursor.moveToFirst()) { //move cursor to first row
                return converter.toSingleRow(cursor);
            }
        } finally {
            // Runs on every path, including when the conversion throws.
            Io.closeQuietly(cursor);
        }
        return null;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_APP_WIDGET_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every saved widget configuration is lost on
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + Contract.TABLE_NAME);
        onCreate(db);
    }

    /**
     * Table and column names used by the schema and the queries above.
     */
    public static final class Contract {
        public static final String TABLE_NAME = "appWidget";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_ACCOUNT_ID = "accountId";
        public static final String COLUMN_FOLDER_ID = "folderId";
        public static final String COLUMN_IS_COMPACT = "compact";

        private Contract() {
        }
    }
}
