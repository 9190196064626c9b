/*
 * Keeps the auto-backup's SQLite database at version 1 with two tables: backup_folders, keyed by
 * bucket id, and upload_queue. Folder rows map one to one onto BackupFolder; booleans are stored
 * as integers and read back as true only when they are 1. The folder table is accessed here
 * through queryAllFolders, updateFolder, deleteFolders and resetAllMediaIds. This class creates
 * upload_queue but does not read or write it.
 */
package com.meltarix.portal.android.onlinestorage.mediabackup

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The auto-backup's store: the device's media folders with their backup state, and the upload
 * queue (see TransferQueueHelper).
 */
class SyncDatabaseHelper(context: Context) : SQLiteOpenHelper(context, "cloud_autobackup.db", null, 1) {

    /**
     * Runs only when the database file does not exist yet.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE backup_folders (bucket_id INTEGER PRIMARY KEY, name TEXT, path TEXT, " +
                "media_count INTEGER, last_media_id INTEGER, enabled INTEGER, include_subfolders INTEGER)"
        )
        // With AUTOINCREMENT, a queue item's _id is not reused after the item is deleted.
        db.execSQL(
            "CREATE TABLE upload_queue (_id INTEGER PRIMARY KEY AUTOINCREMENT, local_path TEXT, name TEXT, " +
                "size INTEGER, media_id INTEGER, media_type INTEGER, date_taken INTEGER, account_id TEXT, " +
                "parent_id TEXT, automatic INTEGER, state TEXT, error TEXT)"
        )
    }

    /**
     * Does nothing; while the version stays 1, this is not called.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    fun queryAllFolders(): List<BackupFolder> {
        val folders = mutableListOf<BackupFolder>()
        // Ordered by path, so callers get folders sorted by path, with rows whose path is null
        // first.
        readableDatabase.query("backup_folders", null, null, null, null, null, "path").use {
            while (it.moveToNext()) {
                folders += BackupFolder(
                    it.getString(it.getColumnIndexOrThrow("name")),
                    it.getInt(it.getColumnIndexOrThrow("bucket_id")),
                    it.getString(it.getColumnIndexOrThrow("path")),
                    it.getInt(it.getColumnIndexOrThrow("media_count")),
                    it.getLong(it.getColumnIndexOrThrow("last_media_id")),
                    it.getInt(it.getColumnIndexOrThrow("enabled")) == 1,
                    it.getInt(it.getColumnIndexOrThrow("include_subfolders")) == 1
                )
            }
        }
        return folders
    }

    /**
     * Adds the folder, or replaces the one stored under its bucket id.
     */
    fun updateFolder(folder: BackupFolder) {
        val values = ContentValues()
        values.put("bucket_id", folder.bucketId)
        values.put("name", folder.name)
        values.put("path", folder.path)
        values.put("media_count", folder.mediaCount)
        values.put("last_media_id", folder.lastMediaId)
        // A Boolean put into ContentValues is stored as 1 or 0, which matches the "== 1" check
        // when reading.
        values.put("enabled", folder.isEnabled)
        values.put("include_subfolders", folder.includeSubfolders)
        // REPLACE removes any row with the same bucket_id before inserting, so every column is
        // overwritten with this folder's values.
        writableDatabase.insertWithOnConflict("backup_folders", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun deleteFolders(folders: List<BackupFolder>) {
        for (folder in folders) {
            // Runs one delete per folder; an empty list deletes nothing.
            writableDatabase.delete("backup_folders", "bucket_id = ?", arrayOf(folder.bucketId.toString()))
        }
    }

    /**
     * Forgets what went into the upload queue, so that every folder's media are looked at again.
     */
    fun resetAllMediaIds() {
        val values = ContentValues()
        values.put("last_media_id", 0L)
        // With a null where clause, every folder row is set back to 0.
        writableDatabase.update("backup_folders", values, null, null)
    }
}
