package com.meltarix.portal.android.database.openhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltarix.portal.android.database.sql.FolderTable;

/**
 * Opens the mail database that MailProvider serves: the folder table and the mail table whose
 * rows belong to a folder. Later versions are reached by the asset scripts sql/v&lt;version&gt;.sql.
 */
public class MailDatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mail.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * The columns of the committed MailTable schema; its mails are deleted with their folder.
     */
    private static final String CREATE_MAIL_TABLE = "CREATE TABLE mail ("
            + "_id integer primary key autoincrement,"
            + "uid text not null,"
            + "folder_id integer not null, "
            + "account_id integer not null,"
            + "subject text,"
            + "sender text,"
            + "from_column text,"
            + "reply_to_column text,"
            + "to_column text,"
            + "cc text,"
            + "bcc text,"
            + "date integer,"
            + "internal_date integer,"
            + "priority integer,"
            + "disposition_notification_requested boolean,"
            + "disposition_notification_expected boolean,"
            + "date_date_formatted text,"
            + "date_time_formatted text,"
            + "body text,"
            + "signature text,"
            + "quotedBody text,"
            + "textbody text,"
            + "preview text,"
            + "has_attachments boolean,"
            + "has_non_inline_attachments boolean,"
            + "unread boolean,"
            + "forwarded boolean,"
            + "answered boolean,"
            + "starred boolean,"
            + "sync_status integer,"
            + "is_synced boolean,"
            + "is_visible boolean,"
            + "hidden integer,"
            + "seal_uri text,"
            + "trusted_logo text,"
            + "trusted_check_id text,"
            + "trusted_logo_id text,"
            + "mailBodyURI text,"
            + "trusted boolean,"
            + "show_pictures boolean,"
            + "has_images boolean,"
            + "body_downloaded integer DEFAULT 5, "
            + "preview_downloaded integer DEFAULT 0, "
            + "pgpType text, "
            + "has_html_display_part boolean, "
            + "has_display_parts boolean, "
            + "mail_type text DEFAULT 'email', "
            + "is_shopping boolean DEFAULT 0,"
            + "is_newsletter boolean DEFAULT 0,"
            + "is_energy boolean DEFAULT 0,"
            + "is_conversation boolean DEFAULT 0,"
            + "is_social_media boolean DEFAULT 0,"
            + "is_dating boolean DEFAULT 0,"
            + "shown_as_notification boolean DEFAULT 0,"
            + "energy_provider_class text, "
            + "newsletter_unsubscribe_uri text,"
            + "is_newsletter_one_click_unsubscription boolean DEFAULT 0, "
            + "unique (uid, folder_id, account_id) ON CONFLICT REPLACE, "
            + "FOREIGN KEY (folder_id) REFERENCES folder(_id) "
            + "ON DELETE CASCADE "
            + ")";

    private static final String CREATE_MAIL_INDEX = "CREATE INDEX IF NOT EXISTS mail_index ON mail (uid)";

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
        db.execSQL(CREATE_MAIL_TABLE);
        db.execSQL(CREATE_MAIL_INDEX);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SqlScriptExecutor executor = new SqlScriptExecutor(db, context.getAssets());
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            executor.executeSqlScript("v" + version + ".sql");
        }
    }
}
