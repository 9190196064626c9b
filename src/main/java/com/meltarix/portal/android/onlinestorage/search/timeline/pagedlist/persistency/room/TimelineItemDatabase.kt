/*
 * A Room database at version 2 exposing the DAO for timeline_items. Migrations builds the 1-to-2
 * migration, which discards all stored rows instead of converting them.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.persistency.room

import android.content.Context
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineSyncStore

@Database(entities = [TimelineItem::class], version = 2, exportSchema = false)
internal abstract class TimelineItemDatabase : RoomDatabase() {
    abstract fun timelineItemDao(): TimelineItemDao

    object Migrations {
        fun getMigrationFrom1To2(accountId: AccountId, context: Context): Migration {
            return object : Migration(1, 2) {
                override fun migrate(db: SupportSQLiteDatabase) { // Drop and re-create the table
                    // Dropping and re-creating the table means the new schema must match the
                    // TimelineItem entity exactly, since Room validates it after migrating.
                    db.execSQL("DROP TABLE IF EXISTS `timeline_items`")
                    // Without a WHERE clause this resets the autoincrement counters of every
                    // AUTOINCREMENT table, so new ids restart.
                    db.execSQL("DELETE FROM `sqlite_sequence`")
                    // The resource columns are nullable because the embedded resource is nullable,
                    // and mimeType holds a MediaTypeLight code.
                    db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `timeline_items` (`id` INTEGER" +
                            " PRIMARY KEY AUTOINCREMENT NOT NULL, `day` INTEGER NOT " +
                            "NULL, `resourceId` INTEGER, `name` TEXT, `mimeType` " +
                            "INTEGER, `eTag` TEXT, `thumbnailUri` TEXT, `creationMillis`" +
                            " INTEGER, `parentResourceId` INTEGER, `description` TEXT)"
                    )
                    // Mirrors the @Index on day declared by TimelineItem.
                    db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_timeline_items_day` ON" +
                            " `timeline_items` (`day`)"
                    )
                    // Also clears this account's TimelineSyncStore, so the sync state resets
                    // together with the emptied table.
                    TimelineSyncStore.getInstance(accountId, context).clear()
                }
            }
        }
    }
}
