package com.meltarix.portal.android.database.openhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltarix.portal.android.database.sql.FolderTable;
import com.meltarix.portal.android.database.sql.MailTable;

/**
 * Opens the mail database that MailProvider serves: the folder table and the mail table whose
 * rows belong to a folder. Later versions are reached by the asset scripts sql/v&lt;version&gt;.sql.
 */
public class MailDatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mail.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * The mails with the type and name of their folder, for the mail lists and the virtual folders'
     * selections.
     */
    private static final String MAIL_EXTENDED_VIEW = "CREATE VIEW mail_extended AS SELECT "
            + MailTable.TABLE_NAME + ".*, " + FolderTable.TABLE_NAME + "." + FolderTable.TYPE + " AS type, "
            + FolderTable.TABLE_NAME + "." + FolderTable.NAME + " AS folder_name FROM " + MailTable.TABLE_NAME
            + " JOIN " + FolderTable.TABLE_NAME + " ON " + MailTable.TABLE_NAME + "." + MailTable.FOLDER_ID
            + " = " + FolderTable.TABLE_NAME + "." + FolderTable.ID;

    private final Context context;

    public MailDatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(FolderTable.CREATE);
        db.execSQL(MailTable.CREATE);
        db.execSQL(MailTable.ADD_MAIL_INDEX);
        db.execSQL(MAIL_EXTENDED_VIEW);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SqlScriptExecutor executor = new SqlScriptExecutor(db, context.getAssets());
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            executor.executeSqlScript("v" + version + ".sql");
        }
    }
}
