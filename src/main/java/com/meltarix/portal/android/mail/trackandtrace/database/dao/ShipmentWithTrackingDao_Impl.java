/*
 * Implements the shipment DAO on a Room database. It writes ShipmentEntity rows into the Shipment
 * table through prepared insert, update and delete adapters, and reads shipments back together
 * with their Tracking rows. Each write runs inside its own database transaction, and
 * RoomConverters converts the mail UID list, the Date fields and the tracking state to and from
 * column values. Every read makes two passes over one cursor: the first collects shipment ids into
 * a map of empty lists, a helper fills those lists from the Tracking table in bulk, and the second
 * builds one ShipmentWithTracking per row. The two list queries return RxJava Observables that
 * rerun whenever either table changes.
 */
package com.meltarix.portal.android.mail.trackandtrace.database.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meltarix.portal.android.mail.trackandtrace.database.RoomConverters;
import com.meltarix.portal.android.mail.trackandtrace.database.entities.MailUid;
import com.meltarix.portal.android.mail.trackandtrace.database.entities.ShipmentWithTracking;
import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.TrackingState;
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.ShipmentEntity;
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.TrackingEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Room-backed subclass of ShipmentWithTrackingDao. All of its fields are set at construction, and
 * the adapters, the shared statement and the converter are reused by every call on the same
 * instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ShipmentWithTrackingDao_Impl extends ShipmentWithTrackingDao {
    // Database that every statement, cursor and transaction in this class runs against; the
    // adapters below are bound to it as well.
    private final RoomDatabase __db;

    // Compiles the INSERT OR IGNORE statement once and binds one ShipmentEntity into its eleven
    // placeholders for each row written.
    private final EntityInsertionAdapter<ShipmentEntity> __insertionAdapterOfShipmentEntity;

    // Deletes by shipment_id alone; no other field of the entity is read when binding.
    private final EntityDeletionOrUpdateAdapter<ShipmentEntity> __deletionAdapterOfShipmentEntity;

    // Rewrites all eleven columns of the row found by shipment_id.
    private final EntityDeletionOrUpdateAdapter<ShipmentEntity> __updateAdapterOfShipmentEntity;

    // Reusable compiled statement for the account-wide delete; every acquire must be matched by a
    // release so the next caller can reuse it.
    private final SharedSQLiteStatement __preparedStmtOfDeleteShipmentsForAccount;

    // One converter instance shared by every bind and read path here, for mail UID lists, dates
    // and tracking states.
    private final RoomConverters __roomConverters = new RoomConverters();

    // Builds the adapters and the shared statement up front; none of them touches the database
    // until a DAO method runs.
    public ShipmentWithTrackingDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // With OR IGNORE, a row that would break a constraint, such as a shipment_id that is
        // already stored, is skipped instead of raising, so this insert never overwrites an
        // existing shipment.
        this.__insertionAdapterOfShipmentEntity = new EntityInsertionAdapter<ShipmentEntity>(__db) {
            @Override
            public String createQuery() {
                // Placeholder positions 1 to 11 follow this column list, and bind() below must use
                // exactly the same order.
                return "INSERT OR IGNORE INTO `Shipment` (`shipment_id`,`account_uid`,`carrier`,`description`,`manual_state_changed`,`carrier_supported`,`tracked`,`mail_uids`,`carrier_generic_url`,`created`,`modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ShipmentEntity value) {
                // Nullable strings bind SQL NULL explicitly, because Android's bindString rejects
                // a null Java string.
                if (value.getShipmentId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getShipmentId());
                }
                if (value.getAccountUid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccountUid());
                }
                if (value.getCarrier() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCarrier());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDescription());
                }
                // Booleans are stored as INTEGER 1 or 0; for example, tracked=true binds 1 at
                // position 7.
                final int _tmp;
                _tmp = value.getManualStateChanged() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                final int _tmp_1;
                _tmp_1 = value.getCarrierSupported() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.getTracked() ? 1 : 0;
                stmt.bindLong(7, _tmp_2);
                // The whole mail UID list is stored as one text column; a null result from the
                // converter leaves the column NULL.
                final String _tmp_3;
                _tmp_3 = __roomConverters.fromMailUidListToString(value.getMailUids());
                if (_tmp_3 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_3);
                }
                if (value.getCarrierGenericUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getCarrierGenericUrl());
                }
                // Dates pass through the converter as a Long; a null Long leaves the column NULL
                // instead of storing a number.
                final Long _tmp_4;
                _tmp_4 = __roomConverters.dateToTimestamp(value.getCreated());
                if (_tmp_4 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, _tmp_4);
                }
                final Long _tmp_5;
                _tmp_5 = __roomConverters.dateToTimestamp(value.getModified());
                if (_tmp_5 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, _tmp_5);
                }
            }
        };
        this.__deletionAdapterOfShipmentEntity = new EntityDeletionOrUpdateAdapter<ShipmentEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Shipment` WHERE `shipment_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ShipmentEntity value) {
                if (value.getShipmentId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getShipmentId());
                }
            }
        };
        // Each row is matched on the shipment_id read from the same entity, so this adapter cannot
        // change a shipment's id; it only replaces the columns of the row that already has that
        // id.
        this.__updateAdapterOfShipmentEntity = new EntityDeletionOrUpdateAdapter<ShipmentEntity>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail the statement and throw, and that
                // exception rolls back the whole batch in update().
                return "UPDATE OR ABORT `Shipment` SET `shipment_id` = ?,`account_uid` = ?,`carrier` = ?,`description` = ?,`manual_state_changed` = ?,`carrier_supported` = ?,`tracked` = ?,`mail_uids` = ?,`carrier_generic_url` = ?,`created` = ?,`modified` = ? WHERE `shipment_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ShipmentEntity value) {
                if (value.getShipmentId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getShipmentId());
                }
                if (value.getAccountUid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccountUid());
                }
                if (value.getCarrier() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCarrier());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDescription());
                }
                final int _tmp;
                _tmp = value.getManualStateChanged() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                final int _tmp_1;
                _tmp_1 = value.getCarrierSupported() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.getTracked() ? 1 : 0;
                stmt.bindLong(7, _tmp_2);
                final String _tmp_3;
                _tmp_3 = __roomConverters.fromMailUidListToString(value.getMailUids());
                if (_tmp_3 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_3);
                }
                if (value.getCarrierGenericUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getCarrierGenericUrl());
                }
                final Long _tmp_4;
                _tmp_4 = __roomConverters.dateToTimestamp(value.getCreated());
                if (_tmp_4 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, _tmp_4);
                }
                final Long _tmp_5;
                _tmp_5 = __roomConverters.dateToTimestamp(value.getModified());
                if (_tmp_5 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, _tmp_5);
                }
                // Position 12 feeds the WHERE clause and repeats the id bound at position 1, so an
                // entity with no stored row updates nothing and raises no error.
                if (value.getShipmentId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getShipmentId());
                }
            }
        };
        this.__preparedStmtOfDeleteShipmentsForAccount = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite table names are case-insensitive, so this lower-case name targets the
                // same table as `Shipment` in the adapters above.
                final String _query = "DELETE FROM shipment WHERE account_uid = ?";
                return _query;
            }
        };
    }

    // Inserts one shipment in its own transaction and returns the rowid from insertAndReturnId.
    // When OR IGNORE skips the row, Android reports -1 because no row was written.
    @Override
    public long insert(final ShipmentEntity shipment) {
        // RoomDatabase guard that rejects this blocking call when it is made inside a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfShipmentEntity.insertAndReturnId(shipment);
            // Marking success before endTransaction is what commits. If insertAndReturnId throws,
            // this line is skipped and endTransaction rolls the write back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Returns one id per element in input order. For example, three shipments where the second is
    // already stored give its own id for the first, -1 for the second and a new id for the third.
    @Override
    public List<Long> insert(final List<? extends ShipmentEntity> shipments) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All elements share one transaction, so an exception part-way through leaves none of
            // them written.
            final List<Long> _result = __insertionAdapterOfShipmentEntity.insertAndReturnIdsList(shipments);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes each shipment by id in a single transaction, so either every delete commits or, on
    // an exception, none does; ids with no stored row are ignored.
    @Override
    public void delete(final List<? extends ShipmentEntity> shipments) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple binds and executes the DELETE once for each element.
            __deletionAdapterOfShipmentEntity.handleMultiple(shipments);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Updates every shipment in one transaction. An OR ABORT failure on any element throws and
    // rolls back the elements already updated as well.
    @Override
    public void update(final List<? extends ShipmentEntity> shipments) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the UPDATE once for each element, in list order.
            __updateAdapterOfShipmentEntity.handleMultiple(shipments);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Runs the inherited insertOrUpdate inside a single transaction, so all the inserts and
    // updates it issues commit together or not at all.
    @Override
    public void insertOrUpdate(final List<? extends ShipmentEntity> shipments) {
        __db.beginTransaction();
        try {
            // Calls made by the superclass on this object run inside the transaction opened above.
            super.insertOrUpdate(shipments);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Removes every shipment whose account_uid equals the argument. A null argument binds NULL,
    // and because NULL = NULL is never true in SQL, nothing is deleted.
    @Override
    public void deleteShipmentsForAccount(final String accountUid) {
        __db.assertNotSuspendingTransaction();
        // Borrows the shared compiled statement; it must be handed back in the finally block even
        // when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteShipmentsForAccount.acquire();
        if (accountUid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, accountUid);
        }
        // Parameters are bound before the transaction starts; only the execution itself is
        // transactional.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction, so the statement returns to the pool whether or not
            // the delete committed.
            __preparedStmtOfDeleteShipmentsForAccount.release(_stmt);
        }
    }

    // Checks whether a shipment with the given id is stored; a null id binds NULL and therefore
    // reports false.
    @Override
    public boolean shipmentExists(final String shipmentId) {
        // COUNT() always returns exactly one row, so the result depends only on the count: 1 gives
        // true and 0 gives false.
        final String _sql = "SELECT COUNT() FROM shipment where shipment_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (shipmentId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, shipmentId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            // moveToFirst fails only on an empty cursor; that defensive case maps to false.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query happen on every path, including
            // when a read throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the shipment with this id together with its tracking events, or null when no row
    // matches. Only the first row of the cursor is used.
    @Override
    public ShipmentWithTracking getShipment(final String shipmentId) {
        final String _sql = "SELECT * FROM shipment WHERE shipment_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (shipmentId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, shipmentId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
            // getColumnIndexOrThrow fails at once if SELECT * stops returning a column that the
            // mapping below expects.
            final int _cursorIndexOfShipmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "shipment_id");
            final int _cursorIndexOfAccountUid = CursorUtil.getColumnIndexOrThrow(_cursor, "account_uid");
            final int _cursorIndexOfCarrier = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfManualStateChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "manual_state_changed");
            final int _cursorIndexOfCarrierSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier_supported");
            final int _cursorIndexOfTracked = CursorUtil.getColumnIndexOrThrow(_cursor, "tracked");
            final int _cursorIndexOfMailUids = CursorUtil.getColumnIndexOrThrow(_cursor, "mail_uids");
            final int _cursorIndexOfCarrierGenericUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier_generic_url");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
            // Maps each shipment_id on the cursor to the list that will receive its tracking rows;
            // ArrayMap keeps one entry per distinct id.
            final ArrayMap<String, ArrayList<TrackingEntity>> _collectionTracking = new ArrayMap<String, ArrayList<TrackingEntity>>();
            while (_cursor.moveToNext()) {
                // Rows with a NULL id get no map entry, so later they receive an empty tracking
                // list.
                if (!_cursor.isNull(_cursorIndexOfShipmentId)) {
                    final String _tmpKey = _cursor.getString(_cursorIndexOfShipmentId);
                    ArrayList<TrackingEntity> _tmpTrackingEntityCollection = _collectionTracking.get(_tmpKey);
                    if (_tmpTrackingEntityCollection == null) {
                        _tmpTrackingEntityCollection = new ArrayList<TrackingEntity>();
                        _collectionTracking.put(_tmpKey, _tmpTrackingEntityCollection);
                    }
                }
            }
            // Puts the cursor back before its first row so the next pass starts from the
            // beginning.
            _cursor.moveToPosition(-1);
            // Fills the lists already held in the map in place, so the second pass only has to
            // look them up.
            __fetchRelationshipTrackingAscomMeltarixPortalAndroidMailTrackandtraceDatabaseEntitiesTablesTrackingEntity(_collectionTracking);
            final ShipmentWithTracking _result;
            // Only the first matching row becomes the result; an empty cursor gives null.
            if (_cursor.moveToFirst()) {
                final ShipmentEntity _tmpShipment;
                // A row whose columns are all NULL yields a null shipmentEntity, but the result
                // object still carries a tracking list.
                if (_cursor.isNull(_cursorIndexOfShipmentId) && _cursor.isNull(_cursorIndexOfAccountUid) && _cursor.isNull(_cursorIndexOfCarrier) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfManualStateChanged) && _cursor.isNull(_cursorIndexOfCarrierSupported) && _cursor.isNull(_cursorIndexOfTracked) && _cursor.isNull(_cursorIndexOfMailUids) && _cursor.isNull(_cursorIndexOfCarrierGenericUrl) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfModified)) {
                    _tmpShipment = null;
                } else {
                    final String _tmpShipmentId;
                    if (_cursor.isNull(_cursorIndexOfShipmentId)) {
                        _tmpShipmentId = null;
                    } else {
                        _tmpShipmentId = _cursor.getString(_cursorIndexOfShipmentId);
                    }
                    final String _tmpAccountUid;
                    if (_cursor.isNull(_cursorIndexOfAccountUid)) {
                        _tmpAccountUid = null;
                    } else {
                        _tmpAccountUid = _cursor.getString(_cursorIndexOfAccountUid);
                    }
                    final String _tmpCarrier;
                    if (_cursor.isNull(_cursorIndexOfCarrier)) {
                        _tmpCarrier = null;
                    } else {
                        _tmpCarrier = _cursor.getString(_cursorIndexOfCarrier);
                    }
                    final String _tmpDescription;
                    if (_cursor.isNull(_cursorIndexOfDescription)) {
                        _tmpDescription = null;
                    } else {
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                    }
                    // Boolean columns are read as integers, and any nonzero value counts as true;
                    // for example, a stored 2 reads as true.
                    final boolean _tmpManualStateChanged;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfManualStateChanged);
                    _tmpManualStateChanged = _tmp != 0;
                    final boolean _tmpCarrierSupported;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfCarrierSupported);
                    _tmpCarrierSupported = _tmp_1 != 0;
                    final boolean _tmpTracked;
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfTracked);
                    _tmpTracked = _tmp_2 != 0;
                    final List<MailUid> _tmpMailUids;
                    final String _tmp_3;
                    if (_cursor.isNull(_cursorIndexOfMailUids)) {
                        _tmp_3 = null;
                    } else {
                        _tmp_3 = _cursor.getString(_cursorIndexOfMailUids);
                    }
                    // The converter receives null when the column is NULL, and whatever it returns
                    // becomes the entity's list.
                    _tmpMailUids = __roomConverters.fromStringToMailUidList(_tmp_3);
                    final String _tmpCarrierGenericUrl;
                    if (_cursor.isNull(_cursorIndexOfCarrierGenericUrl)) {
                        _tmpCarrierGenericUrl = null;
                    } else {
                        _tmpCarrierGenericUrl = _cursor.getString(_cursorIndexOfCarrierGenericUrl);
                    }
                    final Date _tmpCreated;
                    final Long _tmp_4;
                    if (_cursor.isNull(_cursorIndexOfCreated)) {
                        _tmp_4 = null;
                    } else {
                        _tmp_4 = _cursor.getLong(_cursorIndexOfCreated);
                    }
                    _tmpCreated = __roomConverters.fromTimestamp(_tmp_4);
                    final Date _tmpModified;
                    final Long _tmp_5;
                    if (_cursor.isNull(_cursorIndexOfModified)) {
                        _tmp_5 = null;
                    } else {
                        _tmp_5 = _cursor.getLong(_cursorIndexOfModified);
                    }
                    _tmpModified = __roomConverters.fromTimestamp(_tmp_5);
                    _tmpShipment = new ShipmentEntity(_tmpShipmentId,_tmpAccountUid,_tmpCarrier,_tmpDescription,_tmpManualStateChanged,_tmpCarrierSupported,_tmpTracked,_tmpMailUids,_tmpCarrierGenericUrl,_tmpCreated,_tmpModified);
                }
                // Looks up the tracking list with the same id key used in the first pass. A NULL
                // id finds nothing and falls back to a fresh empty list, so setTrackingEntity
                // never receives null.
                ArrayList<TrackingEntity> _tmpTrackingCollection = null;
                final String _tmpKey_1;
                if (_cursor.isNull(_cursorIndexOfShipmentId)) {
                    _tmpKey_1 = null;
                } else {
                    _tmpKey_1 = _cursor.getString(_cursorIndexOfShipmentId);
                }
                _tmpTrackingCollection = _collectionTracking.get(_tmpKey_1);
                if (_tmpTrackingCollection == null) {
                    _tmpTrackingCollection = new ArrayList<TrackingEntity>();
                }
                final ShipmentWithTracking _tmpShipmentWithTracking = new ShipmentWithTracking();
                _tmpShipmentWithTracking.shipmentEntity = _tmpShipment;
                _tmpShipmentWithTracking.setTrackingEntity(_tmpTrackingCollection);
                _result = _tmpShipmentWithTracking;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Emits the account's shipments with their tracking lists and queries again whenever the
    // Tracking or shipment table is invalidated. The list follows cursor order, and this SQL has
    // no ORDER BY.
    @Override
    public Observable<List<ShipmentWithTracking>> getShipmentsForAccount(final String accountUid) {
        final String _sql = "SELECT * FROM `shipment` WHERE account_uid = ?";
        // The query is acquired and bound once here, so every rerun of the callable uses the same
        // accountUid.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (accountUid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountUid);
        }
        // false means the callable is not wrapped in a transaction. The two table names are the
        // invalidation triggers, so a write to either table causes a new emission.
        return RxRoom.createObservable(__db, false, new String[]{"Tracking","shipment"}, new Callable<List<ShipmentWithTracking>>() {
            @Override
            public List<ShipmentWithTracking> call() throws Exception {
                // Runs on every emission. The cursor is closed in finally, but the statement is
                // kept for the next run.
                final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                try {
                    final int _cursorIndexOfShipmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "shipment_id");
                    final int _cursorIndexOfAccountUid = CursorUtil.getColumnIndexOrThrow(_cursor, "account_uid");
                    final int _cursorIndexOfCarrier = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfManualStateChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "manual_state_changed");
                    final int _cursorIndexOfCarrierSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier_supported");
                    final int _cursorIndexOfTracked = CursorUtil.getColumnIndexOrThrow(_cursor, "tracked");
                    final int _cursorIndexOfMailUids = CursorUtil.getColumnIndexOrThrow(_cursor, "mail_uids");
                    final int _cursorIndexOfCarrierGenericUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier_generic_url");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
                    // Same two-pass shape as getShipment: collect the ids, fetch the tracking rows
                    // in bulk, then build one item per row.
                    final ArrayMap<String, ArrayList<TrackingEntity>> _collectionTracking = new ArrayMap<String, ArrayList<TrackingEntity>>();
                    while (_cursor.moveToNext()) {
                        if (!_cursor.isNull(_cursorIndexOfShipmentId)) {
                            final String _tmpKey = _cursor.getString(_cursorIndexOfShipmentId);
                            ArrayList<TrackingEntity> _tmpTrackingEntityCollection = _collectionTracking.get(_tmpKey);
                            if (_tmpTrackingEntityCollection == null) {
                                _tmpTrackingEntityCollection = new ArrayList<TrackingEntity>();
                                _collectionTracking.put(_tmpKey, _tmpTrackingEntityCollection);
                            }
                        }
                    }
                    _cursor.moveToPosition(-1);
                    __fetchRelationshipTrackingAscomMeltarixPortalAndroidMailTrackandtraceDatabaseEntitiesTablesTrackingEntity(_collectionTracking);
                    // Sized to the row count, so adding one item per row never makes the list
                    // grow.
                    final List<ShipmentWithTracking> _result = new ArrayList<ShipmentWithTracking>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ShipmentWithTracking _item;
                        final ShipmentEntity _tmpShipment;
                        // For example, a row with id "A" and every other column NULL still builds
                        // an entity, because a non-null shipment_id alone fails the all-NULL test.
                        if (_cursor.isNull(_cursorIndexOfShipmentId) && _cursor.isNull(_cursorIndexOfAccountUid) && _cursor.isNull(_cursorIndexOfCarrier) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfManualStateChanged) && _cursor.isNull(_cursorIndexOfCarrierSupported) && _cursor.isNull(_cursorIndexOfTracked) && _cursor.isNull(_cursorIndexOfMailUids) && _cursor.isNull(_cursorIndexOfCarrierGenericUrl) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfModified)) {
                            _tmpShipment = null;
                        } else {
                            final String _tmpShipmentId;
                            if (_cursor.isNull(_cursorIndexOfShipmentId)) {
                                _tmpShipmentId = null;
                            } else {
                                _tmpShipmentId = _cursor.getString(_cursorIndexOfShipmentId);
                            }
                            final String _tmpAccountUid;
                            if (_cursor.isNull(_cursorIndexOfAccountUid)) {
                                _tmpAccountUid = null;
                            } else {
                                _tmpAccountUid = _cursor.getString(_cursorIndexOfAccountUid);
                            }
                            final String _tmpCarrier;
                            if (_cursor.isNull(_cursorIndexOfCarrier)) {
                                _tmpCarrier = null;
                            } else {
                                _tmpCarrier = _cursor.getString(_cursorIndexOfCarrier);
                            }
                            final String _tmpDescription;
                            if (_cursor.isNull(_cursorIndexOfDescription)) {
                                _tmpDescription = null;
                            } else {
                                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                            }
                            final boolean _tmpManualStateChanged;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfManualStateChanged);
                            _tmpManualStateChanged = _tmp != 0;
                            final boolean _tmpCarrierSupported;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfCarrierSupported);
                            _tmpCarrierSupported = _tmp_1 != 0;
                            final boolean _tmpTracked;
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfTracked);
                            _tmpTracked = _tmp_2 != 0;
                            final List<MailUid> _tmpMailUids;
                            final String _tmp_3;
                            if (_cursor.isNull(_cursorIndexOfMailUids)) {
                                _tmp_3 = null;
                            } else {
                                _tmp_3 = _cursor.getString(_cursorIndexOfMailUids);
                            }
                            _tmpMailUids = __roomConverters.fromStringToMailUidList(_tmp_3);
                            final String _tmpCarrierGenericUrl;
                            if (_cursor.isNull(_cursorIndexOfCarrierGenericUrl)) {
                                _tmpCarrierGenericUrl = null;
                            } else {
                                _tmpCarrierGenericUrl = _cursor.getString(_cursorIndexOfCarrierGenericUrl);
                            }
                            final Date _tmpCreated;
                            final Long _tmp_4;
                            if (_cursor.isNull(_cursorIndexOfCreated)) {
                                _tmp_4 = null;
                            } else {
                                _tmp_4 = _cursor.getLong(_cursorIndexOfCreated);
                            }
                            _tmpCreated = __roomConverters.fromTimestamp(_tmp_4);
                            final Date _tmpModified;
                            final Long _tmp_5;
                            if (_cursor.isNull(_cursorIndexOfModified)) {
                                _tmp_5 = null;
                            } else {
                                _tmp_5 = _cursor.getLong(_cursorIndexOfModified);
                            }
                            _tmpModified = __roomConverters.fromTimestamp(_tmp_5);
                            _tmpShipment = new ShipmentEntity(_tmpShipmentId,_tmpAccountUid,_tmpCarrier,_tmpDescription,_tmpManualStateChanged,_tmpCarrierSupported,_tmpTracked,_tmpMailUids,_tmpCarrierGenericUrl,_tmpCreated,_tmpModified);
                        }
                        ArrayList<TrackingEntity> _tmpTrackingCollection = null;
                        final String _tmpKey_1;
                        if (_cursor.isNull(_cursorIndexOfShipmentId)) {
                            _tmpKey_1 = null;
                        } else {
                            _tmpKey_1 = _cursor.getString(_cursorIndexOfShipmentId);
                        }
                        // Two rows with the same id would receive the very same list instance from
                        // the map.
                        _tmpTrackingCollection = _collectionTracking.get(_tmpKey_1);
                        if (_tmpTrackingCollection == null) {
                            _tmpTrackingCollection = new ArrayList<TrackingEntity>();
                        }
                        _item = new ShipmentWithTracking();
                        _item.shipmentEntity = _tmpShipment;
                        _item.setTrackingEntity(_tmpTrackingCollection);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The bound statement goes back to Room's pool only when the callable is
            // garbage-collected, because every emission needs it until then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Emits the account's shipments whose stored mail UID text contains mailUid, each with its
    // tracking list, and emits again whenever either table changes.
    @Override
    public Observable<List<ShipmentWithTracking>> getMailShipments(final String accountUid,
            final String mailUid) {
        // The mail match is a substring test on the stored mail_uids text: the argument is wrapped
        // in % wildcards, so mailUid "42" matches any stored text containing "42", including text
        // holding "1420".
        final String _sql = "SELECT * FROM shipment WHERE account_uid = ? AND mail_uids LIKE '%' || ? || '%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountUid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountUid);
        }
        // Argument 2 is the mail UID. A NULL here makes the concatenated pattern NULL, so LIKE
        // matches no row.
        _argIndex = 2;
        if (mailUid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, mailUid);
        }
        // Watches the same two tables as getShipmentsForAccount, so a tracking change also
        // re-emits this list.
        return RxRoom.createObservable(__db, false, new String[]{"Tracking","shipment"}, new Callable<List<ShipmentWithTracking>>() {
            @Override
            public List<ShipmentWithTracking> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                try {
                    final int _cursorIndexOfShipmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "shipment_id");
                    final int _cursorIndexOfAccountUid = CursorUtil.getColumnIndexOrThrow(_cursor, "account_uid");
                    final int _cursorIndexOfCarrier = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfManualStateChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "manual_state_changed");
                    final int _cursorIndexOfCarrierSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier_supported");
                    final int _cursorIndexOfTracked = CursorUtil.getColumnIndexOrThrow(_cursor, "tracked");
                    final int _cursorIndexOfMailUids = CursorUtil.getColumnIndexOrThrow(_cursor, "mail_uids");
                    final int _cursorIndexOfCarrierGenericUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier_generic_url");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
                    final ArrayMap<String, ArrayList<TrackingEntity>> _collectionTracking = new ArrayMap<String, ArrayList<TrackingEntity>>();
                    while (_cursor.moveToNext()) {
                        if (!_cursor.isNull(_cursorIndexOfShipmentId)) {
                            final String _tmpKey = _cursor.getString(_cursorIndexOfShipmentId);
                            ArrayList<TrackingEntity> _tmpTrackingEntityCollection = _collectionTracking.get(_tmpKey);
                            if (_tmpTrackingEntityCollection == null) {
                                _tmpTrackingEntityCollection = new ArrayList<TrackingEntity>();
                                _collectionTracking.put(_tmpKey, _tmpTrackingEntityCollection);
                            }
                        }
                    }
                    _cursor.moveToPosition(-1);
                    __fetchRelationshipTrackingAscomMeltarixPortalAndroidMailTrackandtraceDatabaseEntitiesTablesTrackingEntity(_collectionTracking);
                    final List<ShipmentWithTracking> _result = new ArrayList<ShipmentWithTracking>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ShipmentWithTracking _item;
                        final ShipmentEntity _tmpShipment;
                        // All-NULL rows become a null shipmentEntity here too, and each item still
                        // gets a non-null tracking list from the lookup below.
                        if (_cursor.isNull(_cursorIndexOfShipmentId) && _cursor.isNull(_cursorIndexOfAccountUid) && _cursor.isNull(_cursorIndexOfCarrier) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfManualStateChanged) && _cursor.isNull(_cursorIndexOfCarrierSupported) && _cursor.isNull(_cursorIndexOfTracked) && _cursor.isNull(_cursorIndexOfMailUids) && _cursor.isNull(_cursorIndexOfCarrierGenericUrl) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfModified)) {
                            _tmpShipment = null;
                        } else {
                            final String _tmpShipmentId;
                            if (_cursor.isNull(_cursorIndexOfShipmentId)) {
                                _tmpShipmentId = null;
                            } else {
                                _tmpShipmentId = _cursor.getString(_cursorIndexOfShipmentId);
                            }
                            final String _tmpAccountUid;
                            if (_cursor.isNull(_cursorIndexOfAccountUid)) {
                                _tmpAccountUid = null;
                            } else {
                                _tmpAccountUid = _cursor.getString(_cursorIndexOfAccountUid);
                            }
                            final String _tmpCarrier;
                            if (_cursor.isNull(_cursorIndexOfCarrier)) {
                                _tmpCarrier = null;
                            } else {
                                _tmpCarrier = _cursor.getString(_cursorIndexOfCarrier);
                            }
                            final String _tmpDescription;
                            if (_cursor.isNull(_cursorIndexOfDescription)) {
                                _tmpDescription = null;
                            } else {
                                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                            }
                            final boolean _tmpManualStateChanged;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfManualStateChanged);
                            _tmpManualStateChanged = _tmp != 0;
                            final boolean _tmpCarrierSupported;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfCarrierSupported);
                            _tmpCarrierSupported = _tmp_1 != 0;
                            final boolean _tmpTracked;
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfTracked);
                            _tmpTracked = _tmp_2 != 0;
                            final List<MailUid> _tmpMailUids;
                            final String _tmp_3;
                            if (_cursor.isNull(_cursorIndexOfMailUids)) {
                                _tmp_3 = null;
                            } else {
                                _tmp_3 = _cursor.getString(_cursorIndexOfMailUids);
                            }
                            _tmpMailUids = __roomConverters.fromStringToMailUidList(_tmp_3);
                            final String _tmpCarrierGenericUrl;
                            if (_cursor.isNull(_cursorIndexOfCarrierGenericUrl)) {
                                _tmpCarrierGenericUrl = null;
                            } else {
                                _tmpCarrierGenericUrl = _cursor.getString(_cursorIndexOfCarrierGenericUrl);
                            }
                            final Date _tmpCreated;
                            final Long _tmp_4;
                            if (_cursor.isNull(_cursorIndexOfCreated)) {
                                _tmp_4 = null;
                            } else {
                                _tmp_4 = _cursor.getLong(_cursorIndexOfCreated);
                            }
                            _tmpCreated = __roomConverters.fromTimestamp(_tmp_4);
                            final Date _tmpModified;
                            final Long _tmp_5;
                            if (_cursor.isNull(_cursorIndexOfModified)) {
                                _tmp_5 = null;
                            } else {
                                _tmp_5 = _cursor.getLong(_cursorIndexOfModified);
                            }
                            _tmpModified = __roomConverters.fromTimestamp(_tmp_5);
                            _tmpShipment = new ShipmentEntity(_tmpShipmentId,_tmpAccountUid,_tmpCarrier,_tmpDescription,_tmpManualStateChanged,_tmpCarrierSupported,_tmpTracked,_tmpMailUids,_tmpCarrierGenericUrl,_tmpCreated,_tmpModified);
                        }
                        ArrayList<TrackingEntity> _tmpTrackingCollection = null;
                        final String _tmpKey_1;
                        if (_cursor.isNull(_cursorIndexOfShipmentId)) {
                            _tmpKey_1 = null;
                        } else {
                            _tmpKey_1 = _cursor.getString(_cursorIndexOfShipmentId);
                        }
                        _tmpTrackingCollection = _collectionTracking.get(_tmpKey_1);
                        if (_tmpTrackingCollection == null) {
                            _tmpTrackingCollection = new ArrayList<TrackingEntity>();
                        }
                        _item = new ShipmentWithTracking();
                        _item.shipmentEntity = _tmpShipment;
                        _item.setTrackingEntity(_tmpTrackingCollection);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The two-argument query is released only once the observable's callable is finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Fills each list in the map with the Tracking rows whose shipment_id equals that list's key.
    // It changes the lists in place and returns nothing.
    private void __fetchRelationshipTrackingAscomMeltarixPortalAndroidMailTrackandtraceDatabaseEntitiesTablesTrackingEntity(
            final ArrayMap<String, ArrayList<TrackingEntity>> _map) {
        final Set<String> __mapKeySet = _map.keySet();
        // With no ids there is nothing to match, so no query is built and an empty IN () list
        // never reaches SQLite.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Large key sets are fetched in batches of 999 keys per query
        if (_map.size() > 999) {
            // Each batch reuses the caller's list objects as values, so rows added during a batch
            // also land in the outer map's lists. For example, 2500 keys run as batches of 999,
            // 999 and 502.
            ArrayMap<String, ArrayList<TrackingEntity>> _tmpInnerMap = new ArrayMap<String, ArrayList<TrackingEntity>>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // A full batch is fetched by recursing, which takes the path for 999 keys or
                // fewer, and then a fresh map starts the next batch.
                if (_tmpIndex == 999) {
                    __fetchRelationshipTrackingAscomMeltarixPortalAndroidMailTrackandtraceDatabaseEntitiesTablesTrackingEntity(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<String, ArrayList<TrackingEntity>>(999);
                    _tmpIndex = 0;
                }
            }
            // Fetches the final partial batch. When the size is an exact multiple of 999, nothing
            // is left over and no extra query runs.
            if (_tmpIndex > 0) {
                __fetchRelationshipTrackingAscomMeltarixPortalAndroidMailTrackandtraceDatabaseEntitiesTablesTrackingEntity(_tmpInnerMap);
            }
            // Returning here stops the unbatched query below from also running over every key.
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The Tracking columns are listed explicitly, so the column indices below resolve against
        // this projection.
        _stringBuilder.append("SELECT `tracking_id`,`shipment_id`,`estimated_delivery_date`,`estimated_delivery_time_to`,`estimated_delivery_time_from`,`timestamp`,`country`,`location`,`common_message`,`carrier_message`,`tracking_state`,`carrier_tracking_url` FROM `Tracking` WHERE `shipment_id` IN (");
        final int _inputSize = __mapKeySet.size();
        // appendPlaceholders writes one ? per key; three keys give IN (?,?,?), so the number of
        // bound arguments equals the number of keys.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys bind in keySet iteration order, starting at index 1. The order does not matter,
        // because result rows are matched back by shipment_id.
        for (String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Read directly, without copying the cursor and without a transaction of its own.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // If the key column is absent, no row can be matched, so the method returns and every
            // list stays empty.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "shipment_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            // These lookups use getColumnIndex, which returns -1 for an absent column, so an
            // absent column yields a null field instead of an exception.
            final int _cursorIndexOfTrackingId = CursorUtil.getColumnIndex(_cursor, "tracking_id");
            final int _cursorIndexOfShipmentId = CursorUtil.getColumnIndex(_cursor, "shipment_id");
            final int _cursorIndexOfEstimatedDeliveryDate = CursorUtil.getColumnIndex(_cursor, "estimated_delivery_date");
            final int _cursorIndexOfEstimatedDeliveryTimeTo = CursorUtil.getColumnIndex(_cursor, "estimated_delivery_time_to");
            final int _cursorIndexOfEstimatedDeliveryTimeFrom = CursorUtil.getColumnIndex(_cursor, "estimated_delivery_time_from");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(_cursor, "timestamp");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndex(_cursor, "country");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndex(_cursor, "location");
            final int _cursorIndexOfCommonMessage = CursorUtil.getColumnIndex(_cursor, "common_message");
            final int _cursorIndexOfCarrierMessage = CursorUtil.getColumnIndex(_cursor, "carrier_message");
            final int _cursorIndexOfTrackingState = CursorUtil.getColumnIndex(_cursor, "tracking_state");
            final int _cursorIndexOfCarrierTrackingUrl = CursorUtil.getColumnIndex(_cursor, "carrier_tracking_url");
            while (_cursor.moveToNext()) {
                final String _tmpKey;
                if (_cursor.isNull(_itemKeyIndex)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_itemKeyIndex);
                }
                // A row is attached only when its id already has a list in the map, so rows for
                // ids outside this batch are skipped.
                final ArrayList<TrackingEntity> _tmpRelation = _map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final TrackingEntity _item_1;
                    final String _tmpTrackingId;
                    if (_cursorIndexOfTrackingId == -1) {
                        _tmpTrackingId = null;
                    } else {
                        _tmpTrackingId = _cursor.getString(_cursorIndexOfTrackingId);
                    }
                    final String _tmpShipmentId;
                    if (_cursorIndexOfShipmentId == -1) {
                        _tmpShipmentId = null;
                    } else {
                        _tmpShipmentId = _cursor.getString(_cursorIndexOfShipmentId);
                    }
                    final Date _tmpEstimatedDeliveryDate;
                    if (_cursorIndexOfEstimatedDeliveryDate == -1) {
                        _tmpEstimatedDeliveryDate = null;
                    } else {
                        final Long _tmp;
                        // A NULL column passes null to fromTimestamp; otherwise the stored long is
                        // passed.
                        if (_cursor.isNull(_cursorIndexOfEstimatedDeliveryDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfEstimatedDeliveryDate);
                        }
                        _tmpEstimatedDeliveryDate = __roomConverters.fromTimestamp(_tmp);
                    }
                    final Date _tmpEstimatedDeliveryTimeTo;
                    if (_cursorIndexOfEstimatedDeliveryTimeTo == -1) {
                        _tmpEstimatedDeliveryTimeTo = null;
                    } else {
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfEstimatedDeliveryTimeTo)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfEstimatedDeliveryTimeTo);
                        }
                        _tmpEstimatedDeliveryTimeTo = __roomConverters.fromTimestamp(_tmp_1);
                    }
                    final Date _tmpEstimatedDeliveryTimeFrom;
                    if (_cursorIndexOfEstimatedDeliveryTimeFrom == -1) {
                        _tmpEstimatedDeliveryTimeFrom = null;
                    } else {
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfEstimatedDeliveryTimeFrom)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfEstimatedDeliveryTimeFrom);
                        }
                        _tmpEstimatedDeliveryTimeFrom = __roomConverters.fromTimestamp(_tmp_2);
                    }
                    final Date _tmpTimestamp;
                    if (_cursorIndexOfTimestamp == -1) {
                        _tmpTimestamp = null;
                    } else {
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        _tmpTimestamp = __roomConverters.fromTimestamp(_tmp_3);
                    }
                    final String _tmpCountry;
                    if (_cursorIndexOfCountry == -1) {
                        _tmpCountry = null;
                    } else {
                        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                    }
                    final String _tmpLocation;
                    if (_cursorIndexOfLocation == -1) {
                        _tmpLocation = null;
                    } else {
                        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                    }
                    final String _tmpCommonMessage;
                    if (_cursorIndexOfCommonMessage == -1) {
                        _tmpCommonMessage = null;
                    } else {
                        _tmpCommonMessage = _cursor.getString(_cursorIndexOfCommonMessage);
                    }
                    final String _tmpCarrierMessage;
                    if (_cursorIndexOfCarrierMessage == -1) {
                        _tmpCarrierMessage = null;
                    } else {
                        _tmpCarrierMessage = _cursor.getString(_cursorIndexOfCarrierMessage);
                    }
                    final TrackingState _tmpTrackingState;
                    if (_cursorIndexOfTrackingState == -1) {
                        _tmpTrackingState = null;
                    } else {
                        // The state is read as an int, and the converter's mapping decides which
                        // TrackingState each stored number becomes.
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfTrackingState);
                        _tmpTrackingState = __roomConverters.fromIntToTrackingState(_tmp_4);
                    }
                    final String _tmpCarrierTrackingUrl;
                    if (_cursorIndexOfCarrierTrackingUrl == -1) {
                        _tmpCarrierTrackingUrl = null;
                    } else {
                        _tmpCarrierTrackingUrl = _cursor.getString(_cursorIndexOfCarrierTrackingUrl);
                    }
                    _item_1 = new TrackingEntity(_tmpTrackingId,_tmpShipmentId,_tmpEstimatedDeliveryDate,_tmpEstimatedDeliveryTimeTo,_tmpEstimatedDeliveryTimeFrom,_tmpTimestamp,_tmpCountry,_tmpLocation,_tmpCommonMessage,_tmpCarrierMessage,_tmpTrackingState,_tmpCarrierTrackingUrl);
                    // Appending to the shared list is how the result reaches the caller's map;
                    // tracking rows are added in cursor order.
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
