/*
 * Holds the column names and DDL for the SQLite mail table. Other code uses the names to build
 * queries and the DDL to create the schema. CREATE lists each column with its type and default,
 * makes the triple of uid, folder and account unique, and ties each row to a folder row.
 * ADD_MAIL_INDEX is a separate statement that adds an index on uid.
 */
package com.meltarix.portal.android.database.sql

object MailTable {
    /**
     * IF NOT EXISTS lets this run again on a database that already has mail_index without failing.
     */
    const val ADD_MAIL_INDEX = "CREATE INDEX IF NOT EXISTS mail_index ON mail (uid)"

    const val TABLE_NAME = "mail"

    /**
     * Autoincrementing integer primary key; SQLite does not reuse a value, even after rows are
     * deleted or replaced.
     */
    const val ID = "_id"
    const val UID = "uid"
    const val FOLDER_ID = "folder_id"
    const val ACCOUNT_ID = "account_id"
    const val SUBJECT = "subject"
    const val SENDER = "sender"
    /**
     * FROM, REPLY_TO and TO map to names ending in _column, so the SQL keywords FROM and TO never
     * appear bare as column names.
     */
    const val FROM = "from_column"
    const val REPLY_TO = "reply_to_column"
    const val TO = "to_column"
    const val CC = "cc"
    const val BCC = "bcc"
    const val DATE = "date"
    const val INTERNAL_DATE = "internal_date"
    const val PRIORITY = "priority"
    const val DISPOSITION_NOTIFICATION_REQUESTED = "disposition_notification_requested"
    const val DISPOSITION_NOTIFICATION_EXPECTED = "disposition_notification_expected"

    /**
     * Still part of CREATE, so the column exists in every new table despite the deprecation.
     */
    @Deprecated("Format date in ViewModel instead")
    const val DATE_DATE_FORMATTED = "date_date_formatted"

    @Deprecated("Format time in ViewModel instead")
    const val DATE_TIME_FORMATTED = "date_time_formatted"
    /**
     * LOCAL_BODY_URI is the column "body", which is a different column from BODY_URI,
     * "mailBodyURI".
     */
    const val LOCAL_BODY_URI = "body"
    /**
     * CREATE spells out signature, quotedBody and preview literally instead of using these
     * constants, so renaming a constant alone leaves the column name unchanged.
     */
    const val SIGNATURE = "signature"
    const val QUOTED_BODY = "quotedBody"
    const val TEXT_BODY = "textbody"
    const val PREVIEW = "preview"
    const val HAS_ATTACHMENTS = "has_attachments"
    const val HAS_NON_INLINE_ATTACHMENTS = "has_non_inline_attachments"
    const val UNREAD = "unread"
    const val FORWARDED = "forwarded"
    const val ANSWERED = "answered"
    const val STARRED = "starred"
    const val SYNC_STATUS = "sync_status"
    const val IS_SYNCED = "is_synced"
    const val IS_VISIBLE = "is_visible"
    const val HIDDEN = "hidden"
    const val SEAL_URI = "seal_uri"
    const val TRUSTED_LOGO = "trusted_logo"
    const val TRUSTED_CHECK_ID = "trusted_check_id"
    const val TRUSTED_LOGO_ID = "trusted_logo_id"
    const val BODY_URI = "mailBodyURI"
    const val TRUSTED = "trusted"
    const val SHOW_PICTURES = "show_pictures"
    const val HAS_IMAGES = "has_images"
    /**
     * CREATE gives this column a default of 5 and PREVIEW_DOWNLOADED a default of 0 when an insert
     * omits them.
     */
    const val BODY_DOWNLOADED = "body_downloaded"
    const val PREVIEW_DOWNLOADED = "preview_downloaded"
    const val PGP_TYPE = "pgpType"
    const val HAS_HTML_DISPLAY_PART = "has_html_display_part"
    const val HAS_DISPLAY_PARTS = "has_display_parts"
    const val TYPE = "mail_type"
    const val IS_SHOPPING = "is_shopping"
    const val IS_NEWSLETTER = "is_newsletter"
    const val IS_ENERGY = "is_energy"
    const val IS_CONVERSATION = "is_conversation"
    const val IS_SOCIAL_MEDIA = "is_social_media"
    const val IS_DATING = "is_dating"
    const val SHOWN_AS_NOTIFICATION = "shown_as_notification"
    const val ENERGY_PROVIDER_CLASS = "energy_provider_class"
    const val NEWSLETTER_UNSUBSCRIBE_URI = "newsletter_unsubscribe_uri"
    const val IS_ONE_CLICK_NEWSLETTER_UNSUBSCRIPTION = "is_newsletter_one_click_unsubscription"

    /**
     * SQLite has no boolean type, so boolean columns take numeric affinity and DEFAULT 0 stores
     * the integer 0. The unique triple uses ON CONFLICT REPLACE: inserting a row whose uid,
     * folder_id and account_id match an existing row deletes that row first, and the new row gets
     * a fresh _id. ON DELETE CASCADE removes a folder's mail when the folder row is deleted, but
     * SQLite enforces foreign keys only on connections where they are turned on.
     */
    const val CREATE = "CREATE TABLE $TABLE_NAME (" +
        "$ID integer primary key autoincrement," +
        "$UID text not null," +
        "$FOLDER_ID integer not null, " +
        "$ACCOUNT_ID integer not null," +
        "$SUBJECT text," +
        "$SENDER text," +
        "$FROM text," +
        "$REPLY_TO text," +
        "$TO text," +
        "$CC text," +
        "$BCC text," +
        "$DATE integer," +
        "$INTERNAL_DATE integer," +
        "$PRIORITY integer," +
        "$DISPOSITION_NOTIFICATION_REQUESTED boolean," +
        "$DISPOSITION_NOTIFICATION_EXPECTED boolean," +
        "$DATE_DATE_FORMATTED text," +
        "$DATE_TIME_FORMATTED text," +
        "$LOCAL_BODY_URI text," +
        "signature text," +
        "quotedBody text," +
        "$TEXT_BODY text," +
        "preview text," +
        "$HAS_ATTACHMENTS boolean," +
        "$HAS_NON_INLINE_ATTACHMENTS boolean," +
        "$UNREAD boolean," +
        "$FORWARDED boolean," +
        "$ANSWERED boolean," +
        "$STARRED boolean," +
        "$SYNC_STATUS integer," +
        "$IS_SYNCED boolean," +
        "$IS_VISIBLE boolean," +
        "$HIDDEN integer," +
        "$SEAL_URI text," +
        "$TRUSTED_LOGO text," +
        "$TRUSTED_CHECK_ID text," +
        "$TRUSTED_LOGO_ID text," +
        "$BODY_URI text," +
        "$TRUSTED boolean," +
        "$SHOW_PICTURES boolean," +
        "$HAS_IMAGES boolean," +
        "$BODY_DOWNLOADED integer DEFAULT 5, " +
        "$PREVIEW_DOWNLOADED integer DEFAULT 0, " +
        "$PGP_TYPE text, " +
        "$HAS_HTML_DISPLAY_PART boolean, " +
        "$HAS_DISPLAY_PARTS boolean, " +
        "$TYPE text DEFAULT 'email', " +
        "$IS_SHOPPING boolean DEFAULT 0," +
        "$IS_NEWSLETTER boolean DEFAULT 0," +
        "$IS_ENERGY boolean DEFAULT 0," +
        "$IS_CONVERSATION boolean DEFAULT 0," +
        "$IS_SOCIAL_MEDIA boolean DEFAULT 0," +
        "$IS_DATING boolean DEFAULT 0," +
        "$SHOWN_AS_NOTIFICATION boolean DEFAULT 0," +
        "$ENERGY_PROVIDER_CLASS text, " +
        "$NEWSLETTER_UNSUBSCRIBE_URI text," +
        "$IS_ONE_CLICK_NEWSLETTER_UNSUBSCRIPTION boolean DEFAULT 0, " +
        "unique ($UID, $FOLDER_ID, $ACCOUNT_ID) ON CONFLICT REPLACE, " +
        "FOREIGN KEY ($FOLDER_ID) REFERENCES folder($ID) " +
        "ON DELETE CASCADE " +
        ")"
}
