/*
 * Opens the track-and-trace SQLite database, creates its four tables (Orders, Shipment,
 * OrderShipment, Tracking) on first use, and hands out the DAOs that read and write them.
 * createOpenHelper wires a RoomOpenHelper callback into the configured open-helper factory. When
 * the database opens, the callback stores the handle and starts the invalidation tracker built by
 * createInvalidationTracker, which the paged and Rx queries of the DAOs use to learn about writes.
 * Each DAO getter creates its DAO lazily and passes this database to it.
 */
package com.meltarix.portal.android.mail.trackandtrace.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.meltarix.portal.android.mail.trackandtrace.database.dao.OrderShipmentRelationDao;
import com.meltarix.portal.android.mail.trackandtrace.database.dao.OrderShipmentRelationDao_Impl;
import com.meltarix.portal.android.mail.trackandtrace.database.dao.OrderWithShipmentDao;
import com.meltarix.portal.android.mail.trackandtrace.database.dao.OrderWithShipmentDao_Impl;
import com.meltarix.portal.android.mail.trackandtrace.database.dao.ShipmentWithTrackingDao;
import com.meltarix.portal.android.mail.trackandtrace.database.dao.ShipmentWithTrackingDao_Impl;
import com.meltarix.portal.android.mail.trackandtrace.database.dao.TrackingHistoryDao;
import com.meltarix.portal.android.mail.trackandtrace.database.dao.TrackingHistoryDao_Impl;

import java.util.HashMap;
import java.util.Set;

public final class TrackAndTraceDatabase_Impl extends TrackAndTraceDatabase {
  private volatile OrderWithShipmentDao _orderWithShipmentDao;

  private volatile ShipmentWithTrackingDao _shipmentWithTrackingDao;

  private volatile OrderShipmentRelationDao _orderShipmentRelationDao;

  private volatile TrackingHistoryDao _trackingHistoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Schema version 1. The hash passed after the delegate must equal the one written into
    // room_master_table, because Room compares the stored identity hash with it when it opens an
    // existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Every Orders column is NOT NULL, so the order DAO binds and reads all ten columns
        // without null checks. order_id alone is the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Orders` (`order_id` TEXT NOT NULL, `account_uid` TEXT NOT NULL, `shop` TEXT NOT NULL, `description` TEXT NOT NULL, `current_progress` INTEGER NOT NULL, `visibility` INTEGER NOT NULL, `mail_uids` TEXT NOT NULL, `created` INTEGER NOT NULL, `modified` INTEGER NOT NULL, `local_visibility` INTEGER NOT NULL, PRIMARY KEY(`order_id`))");
        // Only created, modified and the four text columns after the key pair may be NULL here.
        // The column order fixes the indexes 0 to 10 that the order DAO uses when it reads
        // Shipment.*.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Shipment` (`shipment_id` TEXT NOT NULL, `account_uid` TEXT NOT NULL, `carrier` TEXT, `description` TEXT, `manual_state_changed` INTEGER NOT NULL, `carrier_supported` INTEGER NOT NULL, `tracked` INTEGER NOT NULL, `mail_uids` TEXT, `carrier_generic_url` TEXT, `created` INTEGER, `modified` INTEGER, PRIMARY KEY(`shipment_id`))");
        // The two-column key allows each order-shipment pair once, so the INSERT OR IGNORE of its
        // DAO skips a pair that is already stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS `OrderShipment` (`order_id` TEXT NOT NULL, `shipment_id` TEXT NOT NULL, PRIMARY KEY(`order_id`, `shipment_id`))");
        // Keyed by tracking_id alone, so one shipment_id can appear in many rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Tracking` (`tracking_id` TEXT NOT NULL, `shipment_id` TEXT NOT NULL, `estimated_delivery_date` INTEGER, `estimated_delivery_time_to` INTEGER, `estimated_delivery_time_from` INTEGER, `timestamp` INTEGER, `country` TEXT, `location` TEXT, `common_message` TEXT, `carrier_message` TEXT, `tracking_state` INTEGER NOT NULL, `carrier_tracking_url` TEXT, PRIMARY KEY(`tracking_id`))");
        // room_master_table keeps the schema identity hash that Room checks on later opens. INSERT
        // OR REPLACE below overwrites the same row each time the tables are created.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b1f0e3c2d7a4c9e8f6a1b2c3d4e5f60')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Drops only the four data tables. room_master_table stays, and createAllTables rewrites
        // its row when the tables are rebuilt.
        db.execSQL("DROP TABLE IF EXISTS `Orders`");
        db.execSQL("DROP TABLE IF EXISTS `Shipment`");
        db.execSQL("DROP TABLE IF EXISTS `OrderShipment`");
        db.execSQL("DROP TABLE IF EXISTS `Tracking`");
      }

      @Override
      protected void onCreate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The tracker needs the open handle before it can watch the four tables, so mDatabase is
        // set first.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5b1f0e3c2d7a4c9e8f6a1b2c3d4e5f60", "a3c1e5f7b9d2468ace13579bdf024681");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty. The tracker watches the
    // four tables by these exact names, which the DAOs pass when they observe changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Orders", "Shipment", "OrderShipment", "Tracking");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread. All four deletes run in one transaction, so if any of
    // them throws, endTransaction without setTransactionSuccessful rolls back the others.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Orders`");
      _db.execSQL("DELETE FROM `Shipment`");
      _db.execSQL("DELETE FROM `OrderShipment`");
      _db.execSQL("DELETE FROM `Tracking`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public OrderWithShipmentDao orderWithShipmentDao() {
    // The null check and the creation happen under the lock on this, so each DAO is created at
    // most once per database object. The volatile field makes the stored instance visible to other
    // threads. The other three getters follow the same pattern.
    synchronized (this) {
      if (_orderWithShipmentDao == null) {
        _orderWithShipmentDao = new OrderWithShipmentDao_Impl(this);
      }
      return _orderWithShipmentDao;
    }
  }

  @Override
  public ShipmentWithTrackingDao shipmentWithTrackingDao() {
    synchronized (this) {
      if (_shipmentWithTrackingDao == null) {
        _shipmentWithTrackingDao = new ShipmentWithTrackingDao_Impl(this);
      }
      return _shipmentWithTrackingDao;
    }
  }

  @Override
  public OrderShipmentRelationDao orderShipmentRelationDao() {
    synchronized (this) {
      if (_orderShipmentRelationDao == null) {
        _orderShipmentRelationDao = new OrderShipmentRelationDao_Impl(this);
      }
      return _orderShipmentRelationDao;
    }
  }

  @Override
  public TrackingHistoryDao trackingHistoryDao() {
    synchronized (this) {
      if (_trackingHistoryDao == null) {
        _trackingHistoryDao = new TrackingHistoryDao_Impl(this);
      }
      return _trackingHistoryDao;
    }
  }
}
