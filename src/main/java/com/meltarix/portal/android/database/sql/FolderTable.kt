package com.meltarix.portal.android.database.sql

/**
 * Schema and column names of the folder table: the account's server folders and its smart inbox
 * virtual folders.
 */
object FolderTable {
    const val TABLE_NAME = "folder"

    const val ID = "_id"
    /**
     * The server's id of the folder; virtual folders have none.
     */
    const val UID = "uid"
    const val ACCOUNT_ID = "account_id"
    const val NAME = "name"
    const val PATH = "path"
    const val UNREAD_COUNT = "unread_count"
    const val STARRED_COUNT = "starred_count"
    const val MESSAGE_COUNT = "message_count"
    const val TYPE = "type"
    const val IS_SYNC_ENABLED = "is_sync_enabled"
    const val PARENT_FOLDER_ID = "parent_folder_id"
    const val LAST_SYNCED = "last_synced"
    const val DEPTH = "depth"
    const val SORTING_PATH = "sorting_path"
    const val EXPIRE_DAYS = "expire_days"
    const val IS_SMART_INBOX_VIRTUAL_FOLDER = "is_smart_inbox_virtual_folder"
    const val CURRENTLY_REFRESHING = "currently_refreshing"

    /**
     * Declared after the column names: an object's constants are initialized in order.
     */
    const val CREATE = "CREATE TABLE $TABLE_NAME (" +
        "$ID integer primary key autoincrement," +
        "$UID integer," +
        "$ACCOUNT_ID integer not null," +
        "$NAME text," +
        "$PATH text," +
        "$UNREAD_COUNT integer DEFAULT 0," +
        "$STARRED_COUNT integer DEFAULT 0," +
        "$MESSAGE_COUNT integer DEFAULT 0," +
        "$TYPE integer not null," +
        "$IS_SYNC_ENABLED boolean DEFAULT 1," +
        "$PARENT_FOLDER_ID integer DEFAULT -1," +
        "$LAST_SYNCED integer DEFAULT 0," +
        "$DEPTH integer DEFAULT 0," +
        "$SORTING_PATH text," +
        "$EXPIRE_DAYS integer DEFAULT -1," +
        "$IS_SMART_INBOX_VIRTUAL_FOLDER boolean DEFAULT 0," +
        "$CURRENTLY_REFRESHING boolean DEFAULT 0" +
        ")"
}
