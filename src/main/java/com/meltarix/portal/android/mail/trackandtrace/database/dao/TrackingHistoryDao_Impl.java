/*
 * Stores TrackingEntity objects in the Tracking table through Room and reads them back by shipment
 * id. The constructor builds five reusable statements: ignore-insert, replace-insert, delete by
 * tracking id, update by tracking id and delete by shipment id. Each binder copies entity fields
 * into numbered placeholders. The write methods run these statements inside a transaction that is
 * marked successful only after the statement returns, so an exception rolls the whole batch back.
 * Both read methods run the same SELECT, look up column positions once, and rebuild one entity per
 * row, converting stored longs and ints back into Date and TrackingState through the same
 * RoomConverters instance used when writing.
 */
package com.meltarix.portal.android.mail.trackandtrace.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meltarix.portal.android.mail.trackandtrace.database.RoomConverters;
import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.TrackingState;
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.TrackingEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"PMD.LongVariable", "PMD.JUnitTestsShouldIncludeAssert", "UseUtilityClass"})
public final class TrackingHistoryDao_Impl extends TrackingHistoryDao {
    // The database that every statement and transaction in this class runs against; the adapters
    // below are built on this same instance, so their statements take part in the transactions
    // begun by the DAO methods.
    private final RoomDatabase db;

    // Writes with INSERT OR IGNORE: an entity that would break a uniqueness constraint leaves the
    // existing row untouched, and the id-returning insert calls report -1 for that entity.
    private final EntityInsertionAdapter<TrackingEntity> insertionAdapter;

    // Writes with INSERT OR REPLACE: SQLite removes any conflicting existing row and then stores
    // the new one, so the passed entity's values win.
    private final EntityInsertionAdapter<TrackingEntity> replaceInsertionAdapter;

    // Deletes by tracking_id alone; every other field of the passed entity is ignored.
    private final EntityDeletionOrUpdateAdapter<TrackingEntity> deletionAdapter;

    // Rewrites every column of the rows whose tracking_id equals the entity's own tracking id.
    private final EntityDeletionOrUpdateAdapter<TrackingEntity> updateAdapter;

    // Pooled statement that removes all rows of one shipment; it is acquired and released around
    // each use, as deleteHistoryForShipment does.
    private final SharedSQLiteStatement deleteHistoryForShipmentStatement;

    // One converter shared by all four binders and both read loops, so a value that is written and
    // then read back passes through matching Date/Long and TrackingState/int mappings.
    private final RoomConverters roomConverters = new RoomConverters();


    @SuppressWarnings("checkstyle:AnonInnerLength")
    public TrackingHistoryDao_Impl(final RoomDatabase database) {
        super();
        this.db = database;
        this.insertionAdapter = new EntityInsertionAdapter<TrackingEntity>(database) {
            @Override
            public String createQuery() {
                // The twelve columns and twelve placeholders pair up by position, so bind must use
                // index 1 for tracking_id through 12 for carrier_tracking_url; adding a column
                // means changing this list, the placeholder count and the bind calls together.
                return "INSERT OR IGNORE INTO `Tracking` (`tracking_id`,`shipment_id`,"
                        + "`estimated_delivery_date`,`estimated_delivery_time_to`,"
                        + "`estimated_delivery_time_from`,`timestamp`,`country`,"
                        + "`location`,`common_message`,`carrier_message`,`tracking_state`,"
                        + "`carrier_tracking_url`) "
                        + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(
                    final SupportSQLiteStatement statement,
                    final TrackingEntity value) {
                // Placeholder indexes are 1-based; each nullable text field is bound as SQL NULL
                // when absent rather than being passed to bindString.
                if (value.getTrackingId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getTrackingId());
                }
                if (value.getShipmentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getShipmentId());
                }
                // Dates are stored as the Long the shared converter returns; when it returns null
                // the column gets NULL, and the read loops later pass that null back through
                // fromTimestamp.
                final Long tmpEstimatedDeliveryDate = roomConverters.dateToTimestamp(
                        value.getEstimatedDeliveryDate());
                if (tmpEstimatedDeliveryDate == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, tmpEstimatedDeliveryDate);
                }

                final Long tmpEstimatedDeliveryTimeTo = roomConverters
                        .dateToTimestamp(value.getEstimatedDeliveryTimeTo());
                if (tmpEstimatedDeliveryTimeTo == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, tmpEstimatedDeliveryTimeTo);
                }

                final Long tmpEstimatedDeliveryTimeFrom = roomConverters
                        .dateToTimestamp(value.getEstimatedDeliveryTimeFrom());
                if (tmpEstimatedDeliveryTimeFrom == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, tmpEstimatedDeliveryTimeFrom);
                }

                final Long tmpDate = roomConverters.dateToTimestamp(value.getTimeStamp());
                if (tmpDate == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, tmpDate);
                }
                if (value.getCountry() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getCountry());
                }
                if (value.getLocation() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getLocation());
                }
                if (value.getCommonMessage() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getCommonMessage());
                }
                if (value.getCarrierMessage() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getCarrierMessage());
                }
                // The tracking state is bound without a null branch, so whatever int the converter
                // returns is written and this binder never puts NULL into the column.
                statement.bindLong(11,
                        roomConverters.fromTrackingStateToInt(value.getTrackingState()));
                if (value.getCarrierTrackingUrl() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getCarrierTrackingUrl());
                }
            }
        };
        // Same column list and binding order as the ignore adapter; only the conflict clause
        // differs, and that difference is all that separates insertAndReplace from insert.
        this.replaceInsertionAdapter = new EntityInsertionAdapter<TrackingEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Tracking` (`tracking_id`,`shipment_id`,"
                        + "`estimated_delivery_date`,`estimated_delivery_time_to`,"
                        + "`estimated_delivery_time_from`,`timestamp`,`country`,"
                        + "`location`,`common_message`,`carrier_message`,`tracking_state`,"
                        + "`carrier_tracking_url`) "
                        + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binding is field-for-field identical to the ignore adapter's bind, so a change to
            // one column's conversion must be made in both.
            @Override
            public void bind(
                    final SupportSQLiteStatement stmt,
                    final TrackingEntity value) {
                if (value.getTrackingId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTrackingId());
                }
                if (value.getShipmentId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getShipmentId());
                }
                final Long tmpEstimatedDeliveryDate = roomConverters
                        .dateToTimestamp(value.getEstimatedDeliveryDate());
                if (tmpEstimatedDeliveryDate == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, tmpEstimatedDeliveryDate);
                }

                final Long tmpEstimatedDeliveryTimeTo = roomConverters
                        .dateToTimestamp(value.getEstimatedDeliveryTimeTo());
                if (tmpEstimatedDeliveryTimeTo == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, tmpEstimatedDeliveryTimeTo);
                }

                final Long tmpEstimatedDeliveryTimeFrom = roomConverters
                        .dateToTimestamp(value.getEstimatedDeliveryTimeFrom());
                if (tmpEstimatedDeliveryTimeFrom == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, tmpEstimatedDeliveryTimeFrom);
                }

                final Long tmpDate = roomConverters.dateToTimestamp(value.getTimeStamp());
                if (tmpDate == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, tmpDate);
                }
                if (value.getCountry() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCountry());
                }
                if (value.getLocation() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLocation());
                }
                if (value.getCommonMessage() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getCommonMessage());
                }
                if (value.getCarrierMessage() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCarrierMessage());
                }
                stmt.bindLong(11,
                        roomConverters.fromTrackingStateToInt(value.getTrackingState()));
                if (value.getCarrierTrackingUrl() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getCarrierTrackingUrl());
                }
            }
        };
        // Only placeholder 1 is bound. A null tracking id binds NULL, and because a comparison
        // with NULL is never true in SQL, such an entity deletes nothing.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<TrackingEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Tracking` WHERE `tracking_id` = ?";
            }

            @Override
            public void bind(
                    final SupportSQLiteStatement statement,
                    final TrackingEntity value) {
                if (value.getTrackingId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getTrackingId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<TrackingEntity>(database) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 12 carry the new values and 13 carries the WHERE key; OR ABORT
                // makes a constraint violation throw, and the caller's transaction then rolls
                // back.
                return "UPDATE OR ABORT `Tracking` SET `tracking_id` = ?,`shipment_id` = ?,"
                        + "`estimated_delivery_date` = ?,"
                        + "`estimated_delivery_time_to` = ?,`estimated_delivery_time_from` = ?,"
                        + "`timestamp` = ?,`country` = ?,`location` = ?,`common_message` = ?,"
                        + "`carrier_message` = ?,`tracking_state` = ?,`carrier_tracking_url` = ? "
                        + "WHERE `tracking_id` = ?";
            }

            // Binds the same twelve values in the same order as the insert binders, then adds the
            // key as a thirteenth value.
            @Override
            public void bind(
                    final SupportSQLiteStatement stmt,
                    final TrackingEntity value) {
                if (value.getTrackingId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTrackingId());
                }
                if (value.getShipmentId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getShipmentId());
                }

                final Long tmpEstimatedDeliveryDate = roomConverters
                        .dateToTimestamp(value.getEstimatedDeliveryDate());
                if (tmpEstimatedDeliveryDate == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, tmpEstimatedDeliveryDate);
                }

                final Long tmpEstimatedDeliveryTimeTo = roomConverters
                        .dateToTimestamp(value.getEstimatedDeliveryTimeTo());
                if (tmpEstimatedDeliveryTimeTo == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, tmpEstimatedDeliveryTimeTo);
                }

                final Long tmpEstimatedDeliveryTimeFrom = roomConverters
                        .dateToTimestamp(value.getEstimatedDeliveryTimeFrom());
                if (tmpEstimatedDeliveryTimeFrom == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, tmpEstimatedDeliveryTimeFrom);
                }

                final Long tmpDate = roomConverters.dateToTimestamp(value.getTimeStamp());
                if (tmpDate == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, tmpDate);
                }
                if (value.getCountry() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCountry());
                }
                if (value.getLocation() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLocation());
                }
                if (value.getCommonMessage() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getCommonMessage());
                }
                if (value.getCarrierMessage() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCarrierMessage());
                }
                stmt.bindLong(11,
                        roomConverters.fromTrackingStateToInt(value.getTrackingState()));
                if (value.getCarrierTrackingUrl() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getCarrierTrackingUrl());
                }
                // The WHERE key comes from the same entity as the value in placeholder 1, so an
                // update always sets tracking_id to the value it already has; this adapter cannot
                // move a row to a new tracking id.
                if (value.getTrackingId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getTrackingId());
                }
            }
        };
        // Needs no bind method of its own: deleteHistoryForShipment binds the shipment id directly
        // on the acquired statement.
        this.deleteHistoryForShipmentStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The lowercase table name reaches the same `Tracking` table, since SQLite table
                // names are case-insensitive.
                return "DELETE FROM tracking where shipment_id = ?";
            }
        };
    }

    @Override
    public long insert(final TrackingEntity tracking) {
        long _result;
        // Room's check that this blocking call is not made from inside a suspending transaction;
        // it throws in that case before any transaction is opened.
        db.assertNotSuspendingTransaction();
        // Begin, mark, end: if the adapter throws, setTransactionSuccessful is skipped and
        // endTransaction rolls the write back; endTransaction sits in finally so the transaction
        // is closed on every path.
        db.beginTransaction();
        try {
            _result = insertionAdapter.insertAndReturnId(tracking);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return _result;
    }

    @Override
    public List<Long> insert(final List<? extends TrackingEntity> tracking) {
        List<Long> _result;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // All inserts share the one transaction opened above, so an exception part way through
            // discards the rows already written in this call.
            _result = insertionAdapter.insertAndReturnIdsList(tracking);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return _result;
    }

    @Override
    public void insertAndReplace(final List<TrackingEntity> tracking) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            replaceInsertionAdapter.insert(tracking);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(final List<? extends TrackingEntity> tracking) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The count of affected rows that handleMultiple returns is discarded; entities with
            // no matching row raise no error.
            deletionAdapter.handleMultiple(tracking);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(final List<? extends TrackingEntity> tracking) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // As with delete, the affected-row count is discarded, so callers cannot tell from
            // this method whether any row matched.
            updateAdapter.handleMultiple(tracking);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insertOrUpdate(final List<? extends TrackingEntity> tracking) {
        db.beginTransaction();
        try {
            super.insertOrUpdate(tracking);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteHistoryForShipment(final String shipmentId) {
        db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement; the release in the finally block
        // returns it for the next call and runs after endTransaction.
        final SupportSQLiteStatement statement = deleteHistoryForShipmentStatement.acquire();
        // A null shipment id binds NULL, and since a comparison with NULL is never true, the call
        // then deletes nothing.
        if (shipmentId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, shipmentId);
        }
        db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of deleted rows, which this method does not
            // pass on.
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteHistoryForShipmentStatement.release(statement);
        }
    }

    @Override
    public List<TrackingEntity> getTrackingHistoryForShipment(final String shipmentId) {
        final String _sql = "SELECT * FROM tracking where shipment_id = ?";
        // Takes a pooled query object sized for one bind argument; it must be released, which the
        // finally block does after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (shipmentId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, shipmentId);
        }
        db.assertNotSuspendingTransaction();
        // Runs the query on this database without a cancellation signal; the cursor is closed in
        // finally even if mapping a row throws.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column positions are looked up by name once before the loop, so the column order of
            // SELECT * does not matter; a renamed or missing column throws here rather than
            // filling wrong fields.
            final int _cursorIndexOfTrackingId = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "tracking_id");
            final int _cursorIndexOfShipmentId = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "shipment_id");
            final int _cursorIndexOfEstimatedDeliveryDate = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "estimated_delivery_date");
            final int _cursorIndexOfEstimatedDeliveryTimeTo = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "estimated_delivery_time_to");
            final int _cursorIndexOfEstimatedDeliveryTimeFrom = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "estimated_delivery_time_from");
            final int _cursorIndexOfTimeStamp = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfCountry = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfLocation = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "location");
            final int _cursorIndexOfCommonMessage = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "common_message");
            final int _cursorIndexOfCarrierMessage = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "carrier_message");
            final int _cursorIndexOfTrackingState = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "tracking_state");
            final int _cursorIndexOfCarrierTrackingUrl = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "carrier_tracking_url");
            // getCount presizes the list to the number of rows the cursor holds.
            final List<TrackingEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpTrackingId;
                // getString gives null for a NULL cell, so text fields need no isNull check.
                _tmpTrackingId = _cursor.getString(_cursorIndexOfTrackingId);
                final String _tmpShipmentId;
                _tmpShipmentId = _cursor.getString(_cursorIndexOfShipmentId);
                final Long _tmpEstimatedDeliveryDate;
                // Date columns are checked with isNull first because getLong returns a primitive
                // long that cannot express NULL; the nullable Long is then handed to
                // fromTimestamp.
                if (_cursor.isNull(_cursorIndexOfEstimatedDeliveryDate)) {
                    _tmpEstimatedDeliveryDate = null;
                } else {
                    _tmpEstimatedDeliveryDate = _cursor
                            .getLong(_cursorIndexOfEstimatedDeliveryDate);
                }
                final Date _tmpEstimatedDeliveryDate1;
                _tmpEstimatedDeliveryDate1 = roomConverters.fromTimestamp(_tmpEstimatedDeliveryDate);
                final Long _tmpEstimatedDeliveryTimeTo;
                if (_cursor.isNull(_cursorIndexOfEstimatedDeliveryTimeTo)) {
                    _tmpEstimatedDeliveryTimeTo = null;
                } else {
                    _tmpEstimatedDeliveryTimeTo = _cursor
                            .getLong(_cursorIndexOfEstimatedDeliveryTimeTo);
                }
                final Date _tmpEstimatedDeliveryTimeTo1;
                _tmpEstimatedDeliveryTimeTo1 = roomConverters
                        .fromTimestamp(_tmpEstimatedDeliveryTimeTo);
                final Long _tmpEstimatedDeliveryTimeFrom;
                if (_cursor.isNull(_cursorIndexOfEstimatedDeliveryTimeFrom)) {
                    _tmpEstimatedDeliveryTimeFrom = null;
                } else {
                    _tmpEstimatedDeliveryTimeFrom = _cursor
                            .getLong(_cursorIndexOfEstimatedDeliveryTimeFrom);
                }
                final Date _tmpEstimatedDeliveryTimeFrom1;
                _tmpEstimatedDeliveryTimeFrom1 = roomConverters
                        .fromTimestamp(_tmpEstimatedDeliveryTimeFrom);
                final Long _tmpTimeStamp;
                if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
                    _tmpTimeStamp = null;
                } else {
                    _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                }
                final Date _tmpTimeStamp1;
                _tmpTimeStamp1 = roomConverters.fromTimestamp(_tmpTimeStamp);
                final String _tmpCountry;
                _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                final String _tmpLocation;
                _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                final String _tmpCommonMessage;
                _tmpCommonMessage = _cursor.getString(_cursorIndexOfCommonMessage);
                final String _tmpCarrierMessage;
                _tmpCarrierMessage = _cursor.getString(_cursorIndexOfCarrierMessage);
                final TrackingState _tmpTrackingState;
                final int _tmp;
                // tracking_state is read with getInt and no NULL check, then mapped back through
                // the converter that produced the stored int on write.
                _tmp = _cursor.getInt(_cursorIndexOfTrackingState);
                _tmpTrackingState = roomConverters.fromIntToTrackingState(_tmp);
                final String _tmpCarrierTrackingUrl;
                _tmpCarrierTrackingUrl = _cursor.getString(_cursorIndexOfCarrierTrackingUrl);
                final TrackingEntity _item;
                // The constructor arguments follow the same order as the column list used by the
                // insert statements.
                _item = new TrackingEntity(_tmpTrackingId, _tmpShipmentId, _tmpEstimatedDeliveryDate1, _tmpEstimatedDeliveryTimeTo1, _tmpEstimatedDeliveryTimeFrom1, _tmpTimeStamp1, _tmpCountry, _tmpLocation, _tmpCommonMessage, _tmpCarrierMessage, _tmpTrackingState, _tmpCarrierTrackingUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object goes back to the pool, because the
            // cursor was produced from it.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    @SuppressWarnings("checkstyle:MethodLength")
    public List<TrackingEntity> getTrackingHistory(final String shipmentId) {
        final String _sql = "SELECT * FROM tracking where shipment_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (shipmentId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, shipmentId);
        }
        db.assertNotSuspendingTransaction();
        // Same query call as the other read method: no cancellation signal, and the cursor is
        // closed in the finally block below.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfTrackingId = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "tracking_id");
            final int _cursorIndexOfShipmentId = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "shipment_id");
            final int _cursorIndexOfEstimatedDeliveryDate = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "estimated_delivery_date");
            final int _cursorIndexOfEstimatedDeliveryTimeTo = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "estimated_delivery_time_to");
            final int _cursorIndexOfEstimatedDeliveryTimeFrom = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "estimated_delivery_time_from");
            final int _cursorIndexOfTimeStamp = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfCountry = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfLocation = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "location");
            final int _cursorIndexOfCommonMessage = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "common_message");
            final int _cursorIndexOfCarrierMessage = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "carrier_message");
            final int _cursorIndexOfTrackingState = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "tracking_state");
            final int _cursorIndexOfCarrierTrackingUrl = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "carrier_tracking_url");
            // Presized from getCount; stays empty when no row matches, and the empty list is
            // returned rather than null.
            final List<TrackingEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpTrackingId;
                _tmpTrackingId = _cursor.getString(_cursorIndexOfTrackingId);
                final String _tmpShipmentId;
                _tmpShipmentId = _cursor.getString(_cursorIndexOfShipmentId);
                final Long _tmpEstimatedDeliveryDate;
                // isNull keeps a NULL date distinct from a stored value, which getLong alone could
                // not do.
                if (_cursor.isNull(_cursorIndexOfEstimatedDeliveryDate)) {
                    _tmpEstimatedDeliveryDate = null;
                } else {
                    _tmpEstimatedDeliveryDate = _cursor
                            .getLong(_cursorIndexOfEstimatedDeliveryDate);
                }
                final Date _tmpEstimatedDeliveryDate1;
                _tmpEstimatedDeliveryDate1 = roomConverters.fromTimestamp(_tmpEstimatedDeliveryDate);
                final Long _tmpEstimatedDeliveryTimeTo;
                if (_cursor.isNull(_cursorIndexOfEstimatedDeliveryTimeTo)) {
                    _tmpEstimatedDeliveryTimeTo = null;
                } else {
                    _tmpEstimatedDeliveryTimeTo = _cursor
                            .getLong(_cursorIndexOfEstimatedDeliveryTimeTo);
                }
                final Date _tmpEstimatedDeliveryTimeTo1;
                _tmpEstimatedDeliveryTimeTo1 = roomConverters
                        .fromTimestamp(_tmpEstimatedDeliveryTimeTo);
                final Long _tmpEstimatedDeliveryTimeFrom;
                if (_cursor.isNull(_cursorIndexOfEstimatedDeliveryTimeFrom)) {
                    _tmpEstimatedDeliveryTimeFrom = null;
                } else {
                    _tmpEstimatedDeliveryTimeFrom = _cursor
                            .getLong(_cursorIndexOfEstimatedDeliveryTimeFrom);
                }
                final Date _tmpEstimatedDeliveryTimeFrom1;
                _tmpEstimatedDeliveryTimeFrom1 = roomConverters
                        .fromTimestamp(_tmpEstimatedDeliveryTimeFrom);
                final Long _tmpTimeStamp;
                if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
                    _tmpTimeStamp = null;
                } else {
                    _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                }
                final Date _tmpTimeStamp1;
                _tmpTimeStamp1 = roomConverters.fromTimestamp(_tmpTimeStamp);
                final String _tmpCountry;
                _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                final String _tmpLocation;
                _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                final String _tmpCommonMessage;
                _tmpCommonMessage = _cursor.getString(_cursorIndexOfCommonMessage);
                final String _tmpCarrierMessage;
                _tmpCarrierMessage = _cursor.getString(_cursorIndexOfCarrierMessage);
                final TrackingState _tmpTrackingState;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfTrackingState);
                // The stored int goes back through fromIntToTrackingState, the counterpart of the
                // conversion used by the binders.
                _tmpTrackingState = roomConverters.fromIntToTrackingState(_tmp);
                final String _tmpCarrierTrackingUrl;
                _tmpCarrierTrackingUrl = _cursor.getString(_cursorIndexOfCarrierTrackingUrl);
                final TrackingEntity _item;
                _item = new TrackingEntity(_tmpTrackingId, _tmpShipmentId, _tmpEstimatedDeliveryDate1, _tmpEstimatedDeliveryTimeTo1, _tmpEstimatedDeliveryTimeFrom1, _tmpTimeStamp1, _tmpCountry, _tmpLocation, _tmpCommonMessage, _tmpCarrierMessage, _tmpTrackingState, _tmpCarrierTrackingUrl);
                _result.add(_item);
            }
            // The list is returned from inside try, so the cursor close and pool release in
            // finally still run before the caller gets it.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
