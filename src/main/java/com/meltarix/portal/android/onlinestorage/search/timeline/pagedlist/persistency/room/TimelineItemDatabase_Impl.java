/*
 * Supplies Room with the SQLite helper and the invalidation tracker for the timeline cache. The
 * open helper's delegate creates the timeline_items table, its day index and the master table that
 * holds the identity hash, and it drops the table on destructive migration. On every open, the
 * delegate checks the file's schema against the expected columns and index. Registered
 * RoomDatabase callbacks are forwarded on create, on open and on destructive migration.
 * clearAllTables empties the table off the main thread and compacts the file, and timelineItemDao
 * hands out one shared DAO.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.persistency.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;


import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database with one table, timeline_items, indexed by day. The DAO is created lazily, and at
 * most one instance exists per database object.
 */
public final class TimelineItemDatabase_Impl extends TimelineItemDatabase {
  /**
   * volatile lets the unlocked check in timelineItemDao see a DAO published by another thread only
   * after its constructor has finished.
   */
  private volatile TimelineItemDao _timelineItemDao;

  /**
   * Returns the helper made by the configured factory, named after the configured database and
   * driven by the schema callback built here.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Schema version 2. A change to the DDL below must also change the version, the validation in
    // onValidateSchema and the identity hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Only id and day are NOT NULL. The eight resource columns must stay nullable, because a
        // missing resource is stored as all NULL. AUTOINCREMENT keeps the ids of deleted rows from
        // being handed out again.
        db.execSQL("CREATE TABLE IF NOT EXISTS `timeline_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `day` INTEGER NOT NULL, `resourceId` INTEGER, `name` TEXT, `mimeType` INTEGER, `eTag` TEXT, `thumbnailUri` TEXT, `creationMillis` INTEGER, `parentResourceId` INTEGER, `description` TEXT)");
        // The non-unique index on day serves the ORDER BY day of getAll, and it must match the
        // index expected in onValidateSchema.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_timeline_items_day` ON `timeline_items` (`day`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must equal the identity hash passed to RoomOpenHelper below, since
        // Room compares the two on open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4b1c7e0d2f3a95e8c6d7b0a1e2f3c4d5')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Drops the table, then tells each registered callback about the destructive migration;
        // the loop is skipped when mCallbacks is null.
        db.execSQL("DROP TABLE IF EXISTS `timeline_items`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(final SupportSQLiteDatabase db) {
        // Runs after the tables are created and forwards the event to each registered callback.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The database is stored before the invalidation tracker is initialised and before the
        // callbacks run, so both can use it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Removes any full-text sync triggers before migrations change the tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      // Builds the table Room expects and compares it with what the file holds. On a mismatch,
      // Room refuses to open the database and reports both versions.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsTimelineItems = new HashMap<String, TableInfo.Column>(10);
        // Column arguments are name, type, NOT NULL, primary key position and default. id is the
        // only key column, at position 1, and day is the only other NOT NULL column.
        _columnsTimelineItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItems.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItems.put("resourceId", new TableInfo.Column("resourceId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItems.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItems.put("mimeType", new TableInfo.Column("mimeType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItems.put("eTag", new TableInfo.Column("eTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItems.put("thumbnailUri", new TableInfo.Column("thumbnailUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItems.put("creationMillis", new TableInfo.Column("creationMillis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItems.put("parentResourceId", new TableInfo.Column("parentResourceId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItems.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimelineItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimelineItems = new HashSet<TableInfo.Index>(1);
        // A non-unique, ascending index on day, as created in createAllTables.
        _indicesTimelineItems.add(new TableInfo.Index("index_timeline_items_day", false, java.util.Arrays.asList("day"), java.util.Arrays.asList("ASC")));
        final TableInfo _infoTimelineItems = new TableInfo("timeline_items", _columnsTimelineItems, _foreignKeysTimelineItems, _indicesTimelineItems);
        final TableInfo _existingTimelineItems = TableInfo.read(db, "timeline_items");
        // Equality covers the columns, foreign keys and indices, so changing any one of them
        // without updating the others fails validation.
        if (!_infoTimelineItems.equals(_existingTimelineItems)) {
          return new RoomOpenHelper.ValidationResult(false, "timeline_items(com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.persistency.room.TimelineItem).\n"
                  + " Expected:\n" + _infoTimelineItems + "\n"
                  + " Found:\n" + _existingTimelineItems);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4b1c7e0d2f3a95e8c6d7b0a1e2f3c4d5", "9e8d7c6b5a4f3e2d1c0b9a8f7e6d5c4b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only timeline_items is observed, and there are no shadow or view tables to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "timeline_items");
  }

  @Override
  public void clearAllTables() {
    // Checks that the caller is off the main thread, since the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Rows are deleted inside a transaction, and the table itself stays.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `timeline_items`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint moves pending pages into the main file before VACUUM rewrites that
      // file to release the freed space.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TimelineItemDao timelineItemDao() {
    // Double-checked locking: the first read avoids the lock once the DAO exists, and the second
    // check under the lock keeps two threads from each creating a DAO.
    if (_timelineItemDao != null) {
      return _timelineItemDao;
    } else {
      synchronized(this) {
        if(_timelineItemDao == null) {
          _timelineItemDao = new TimelineItemDao_Impl(this);
        }
        return _timelineItemDao;
      }
    }
  }
}
