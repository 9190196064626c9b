/*
 * Keeps notices in an SQLite table with one row per id, each row holding the notice's JSON as
 * text. Saving inserts with replace-on-conflict, so the primary key on id makes a second save of
 * an id overwrite the first. Deleting removes the row whose id the provider gives. Reading turns
 * every row back into a PCLMessage.
 */
package com.meltarix.android.pcl.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltarix.android.pcl.model.PCLMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices the app makes itself, kept in their own database, one per id: saving a notice
 * replaces the one with its id.
 */
public class LocalPCLManager extends SQLiteOpenHelper {

    public static final String TABLE = "local_pcl";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_MESSAGE = "message";

    public LocalPCLManager(Context context, String databaseName) {
        // The helper holds the application context, so a helper made from an activity does not
        // keep that activity. The schema is version 1 and has no upgrade steps.
        super(context.getApplicationContext(), databaseName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " TEXT PRIMARY KEY, " + COLUMN_MESSAGE + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveLocalPclMessage(PCLMessage message) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, message.getId());
        values.put(COLUMN_MESSAGE, message.toJson().toString());
        // Example: saving id "a" twice leaves one row that holds the second message's JSON.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteLocalPCLMessage(LocalPCLIdProvider idProvider) {
        getWritableDatabase().delete(TABLE, COLUMN_ID + " = ?", new String[]{idProvider.getId()});
    }

    /**
     * The stored notices.
     */
    public List<PCLMessage> getLocalPclMessages() {
        List<PCLMessage> messages = new ArrayList<>();
        // try-with-resources closes the cursor even when a stored text fails to parse.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_ID, COLUMN_MESSAGE},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // The columns are read by position, 0 and 1, in the order of the projection above.
                messages.add(new PCLMessage(cursor.getString(0), new JSONObject(cursor.getString(1))));
            }
        } catch (JSONException e) {
            // A row that is not valid JSON makes the whole read fail instead of being skipped.
            throw new IllegalStateException(e);
        }
        return messages;
    }
}
