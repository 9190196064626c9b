/*
 * Implements the outbox Room database: it opens the SQLite file through RoomOpenHelper, creates,
 * validates or drops the OutboxMail and OutboxAttachment tables, and hands out DAO objects bound
 * to itself. createOpenHelper wires a delegate whose callbacks run as the file is created,
 * migrated and opened. onOpen keeps the connection and turns on foreign key enforcement, so
 * attachment rows are removed with their mail. createInvalidationTracker registers both tables so
 * observers learn of writes to them. clearAllTables empties both tables off the main thread, and
 * the two DAO getters each build their instance lazily under the database's own monitor.
 */
package com.meltarix.portal.android.mail.outboxsync;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.meltarix.portal.android.mail.outboxsync.dao.OutboxAttachmentDao;
import com.meltarix.portal.android.mail.outboxsync.dao.OutboxAttachmentDao_Impl;
import com.meltarix.portal.android.mail.outboxsync.dao.OutboxDao;
import com.meltarix.portal.android.mail.outboxsync.dao.OutboxDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class OutboxDatabase_Impl extends OutboxDatabase {
  /**
   * Cached DAO, null until first requested; volatile so the unlocked first read in attachmentDao
   * sees an instance fully published by another thread.
   */
  private volatile OutboxAttachmentDao _outboxAttachmentDao;

  /**
   * Cached DAO with the same lazy, volatile publication rule as the attachment DAO, guarded by the
   * same monitor.
   */
  private volatile OutboxDao _outboxDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The delegate is built for schema version 1, and the two strings after it are the identity
    // and legacy hashes; when an existing file is opened, RoomOpenHelper reads the hash stored in
    // room_master_table and accepts the file only if it equals one of them.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted mails, and `from` and `to` are
        // SQL keywords, which is why every column name is backtick-quoted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `OutboxMail` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account_id` INTEGER NOT NULL, `subject` TEXT, `sender` TEXT NOT NULL, `from` TEXT NOT NULL, `preview_text` TEXT, `to` TEXT, `cc` TEXT, `bcc` TEXT, `priority` INTEGER NOT NULL, `disposition_notification_requested` INTEGER NOT NULL, `bodyUri` TEXT NOT NULL, `sync_state` INTEGER NOT NULL, `creation_date` INTEGER NOT NULL, `enhanced_status_message` TEXT, `forwarded_quoted_mailId` TEXT, `quoted_quoted_mailId` TEXT, `pgp_type` TEXT NOT NULL, `is_html` INTEGER NOT NULL)");
        // id carries no NOT NULL, and as an INTEGER PRIMARY KEY it aliases the rowid, so a null id
        // on insert gets a fresh value; ON DELETE CASCADE removes a mail's attachments only while
        // foreign key enforcement is on, which onOpen arranges.
        db.execSQL("CREATE TABLE IF NOT EXISTS `OutboxAttachment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `mail_id` INTEGER NOT NULL, `name` TEXT, `attachment_uri` TEXT, `source_uri` TEXT, `thumbnail_uri` TEXT, `size` INTEGER, `content_type` TEXT, `source_type` INTEGER NOT NULL, FOREIGN KEY(`mail_id`) REFERENCES `OutboxMail`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The index on mail_id serves lookups of a mail's attachments and the cascade deletes, and
        // validation expects it under exactly this name.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_OutboxAttachment_mail_id` ON `OutboxAttachment` (`mail_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, and the stored hash is the same
        // string passed to RoomOpenHelper below, so the identity check passes on later opens.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '993cb2e7c38a166b42c1975f460a21cc')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Both tables are dropped before any callback hears of the destructive migration, so
        // callbacks always see an emptied schema.
        db.execSQL("DROP TABLE IF EXISTS `OutboxMail`");
        db.execSQL("DROP TABLE IF EXISTS `OutboxAttachment`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(final SupportSQLiteDatabase db) {
        // RoomOpenHelper calls this after createAllTables, so user callbacks run against the
        // tables that were just created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The connection is stored before the callbacks run, so code they trigger can already
        // reach this database.
        mDatabase = db;
        // SQLite leaves foreign key enforcement off on each new connection, and without this line
        // the attachment cascade and the mail_id reference would not be enforced.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares change tracking on this connection so the tables registered in
        // createInvalidationTracker report writes.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Removes full-text sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      // Builds the expected shape of each table and compares it with what TableInfo.read finds in
      // the file; the first mismatch returns a failure that carries both descriptions, and later
      // tables are not checked.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsOutboxMail = new HashMap<String, TableInfo.Column>(19);
        // The Column arguments are name, type, not-null flag, position in the primary key (1 for
        // the only key column, 0 for every other column), default value and origin.
        _columnsOutboxMail.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMail.put("account_id", new TableInfo.Column("account_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMail.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMail.put("sender", new TableInfo.Column("sender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMail.put("from", new TableInfo.Column("from", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMail.put("preview_text", new TableInfo.Column("preview_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMail.put("to", new TableInfo.Column("to", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMail.put("cc", new TableInfo.Column("cc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMail.put("bcc", new TableInfo.Column("bcc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMail.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMail.put("disposition_notification_requested", new TableInfo.Column("disposition_notification_requested", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMail.put("bodyUri", new TableInfo.Column("bodyUri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMail.put("sync_state", new TableInfo.Column("sync_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMail.put("creation_date", new TableInfo.Column("creation_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMail.put("enhanced_status_message", new TableInfo.Column("enhanced_status_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMail.put("forwarded_quoted_mailId", new TableInfo.Column("forwarded_quoted_mailId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMail.put("quoted_quoted_mailId", new TableInfo.Column("quoted_quoted_mailId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMail.put("pgp_type", new TableInfo.Column("pgp_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMail.put("is_html", new TableInfo.Column("is_html", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // OutboxMail declares no foreign keys or indices, so the empty sets mean that an extra
        // index found in the file also fails validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysOutboxMail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOutboxMail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOutboxMail = new TableInfo("OutboxMail", _columnsOutboxMail, _foreignKeysOutboxMail, _indicesOutboxMail);
        final TableInfo _existingOutboxMail = TableInfo.read(db, "OutboxMail");
        if (!_infoOutboxMail.equals(_existingOutboxMail)) {
          return new RoomOpenHelper.ValidationResult(false, "OutboxMail(com.meltarix.portal.android.mail.outboxsync.entities.OutboxMail).\n"
                  + " Expected:\n" + _infoOutboxMail + "\n"
                  + " Found:\n" + _existingOutboxMail);
        }
        final HashMap<String, TableInfo.Column> _columnsOutboxAttachment = new HashMap<String, TableInfo.Column>(9);
        // Not-null is false here, matching the OutboxAttachment DDL, whose id column lacks NOT
        // NULL.
        _columnsOutboxAttachment.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxAttachment.put("mail_id", new TableInfo.Column("mail_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxAttachment.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxAttachment.put("attachment_uri", new TableInfo.Column("attachment_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxAttachment.put("source_uri", new TableInfo.Column("source_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxAttachment.put("thumbnail_uri", new TableInfo.Column("thumbnail_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxAttachment.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxAttachment.put("content_type", new TableInfo.Column("content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxAttachment.put("source_type", new TableInfo.Column("source_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOutboxAttachment = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments run referenced table, on-delete action, on-update action, local columns
        // and referenced columns, mirroring the FOREIGN KEY clause in createAllTables.
        _foreignKeysOutboxAttachment.add(new TableInfo.ForeignKey("OutboxMail", "CASCADE", "NO ACTION", Arrays.asList("mail_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesOutboxAttachment = new HashSet<TableInfo.Index>(1);
        _indicesOutboxAttachment.add(new TableInfo.Index("index_OutboxAttachment_mail_id", false, Arrays.asList("mail_id")));
        final TableInfo _infoOutboxAttachment = new TableInfo("OutboxAttachment", _columnsOutboxAttachment, _foreignKeysOutboxAttachment, _indicesOutboxAttachment);
        final TableInfo _existingOutboxAttachment = TableInfo.read(db, "OutboxAttachment");
        if (!_infoOutboxAttachment.equals(_existingOutboxAttachment)) {
          return new RoomOpenHelper.ValidationResult(false, "OutboxAttachment(com.meltarix.portal.android.mail.outboxsync.entities.OutboxAttachment).\n"
                  + " Expected:\n" + _infoOutboxAttachment + "\n"
                  + " Found:\n" + _existingOutboxAttachment);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "993cb2e7c38a166b42c1975f460a21cc", "7e942c566f7c8c151e54c13b2a5d9017");
    // The helper opens the file named in the configuration through the configured factory, with
    // the RoomOpenHelper above as its lifecycle callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text shadow tables or views exist, so both maps stay empty and only the two real
    // tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "OutboxMail","OutboxAttachment");
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread unless the database allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // On newer versions, constraint checks wait until commit, and by then both tables are
        // empty; the setting lapses when the transaction ends.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Deleting mails first also cascades to their attachments while enforcement is on, and the
      // second DELETE removes any remaining attachment rows.
      _db.execSQL("DELETE FROM `OutboxMail`");
      _db.execSQL("DELETE FROM `OutboxAttachment`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction rolls back when setTransactionSuccessful was not reached, and the cleanup
      // below runs whether or not the deletes succeeded.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // The full checkpoint copies write-ahead log pages into the main file, and the returned
      // cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer one, and the freed space is then not reclaimed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public OutboxDao outboxDao() {
    // Double-checked locking: the fast path needs no lock once the DAO exists, and the second null
    // check under the lock stops two threads from both constructing it.
    if (_outboxDao != null) {
      return _outboxDao;
    } else {
      // The lock is the database instance itself, which attachmentDao also synchronizes on.
      synchronized(this) {
        if(_outboxDao == null) {
          _outboxDao = new OutboxDao_Impl(this);
        }
        return _outboxDao;
      }
    }
  }

  @Override
  public OutboxAttachmentDao attachmentDao() {
    if (_outboxAttachmentDao != null) {
      return _outboxAttachmentDao;
    } else {
      synchronized(this) {
        if(_outboxAttachmentDao == null) {
          _outboxAttachmentDao = new OutboxAttachmentDao_Impl(this);
        }
        return _outboxAttachmentDao;
      }
    }
  }
}
