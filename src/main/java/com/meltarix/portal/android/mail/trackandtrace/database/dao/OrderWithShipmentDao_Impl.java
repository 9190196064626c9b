/*
 * Stores orders and reads them back as OrderWithShipments. Writes go through three adapters whose
 * statements __bindOrder fills in the column order fixed by ORDER_COLUMNS, with RoomConverters
 * turning states, mail uid lists and dates into numbers and text. The reads that return orders
 * pass their cursor to __readOrders in one of three ways: directly through __query, through a
 * paging data source, or through an Rx observable that re-runs the query after writes. The two
 * delete-by-id methods share __delete, which expands the id list into placeholders.
 */
package com.meltarix.portal.android.mail.trackandtrace.database.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meltarix.portal.android.mail.trackandtrace.database.RoomConverters;
import com.meltarix.portal.android.mail.trackandtrace.database.entities.OrderWithShipments;
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.OrderEntity;
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.ShipmentEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for orders. Each read attaches an order's shipments through the OrderShipment relation
 * table, one query per order.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OrderWithShipmentDao_Impl extends OrderWithShipmentDao {
    // Positions 1 to 10 are the ones __bindOrder fills. A column added or moved here must be added
    // or moved the same way in __bindOrder and in the UPDATE statement.
    private static final String ORDER_COLUMNS = "(`order_id`,`account_uid`,`shop`,`description`,`current_progress`,`visibility`,`mail_uids`,`created`,`modified`,`local_visibility`) VALUES (?,?,?,?,?,?,?,?,?,?)";

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<OrderEntity> __insertionAdapterOfOrderEntity;

    private final EntityDeletionOrUpdateAdapter<OrderEntity> __deletionAdapterOfOrderEntity;

    private final EntityDeletionOrUpdateAdapter<OrderEntity> __updateAdapterOfOrderEntity;

    // Converts the enum states, mail uid lists and dates to the INTEGER and TEXT columns of Orders
    // and back, both when binding and when reading rows.
    private final RoomConverters __roomConverters = new RoomConverters();

    public OrderWithShipmentDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // OR IGNORE leaves an existing order row untouched. BaseDao.insertOrUpdate then sends
        // those orders through the update adapter.
        this.__insertionAdapterOfOrderEntity = new EntityInsertionAdapter<OrderEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `Orders` " + ORDER_COLUMNS;
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OrderEntity value) {
                __bindOrder(stmt, value);
            }
        };
        this.__deletionAdapterOfOrderEntity = new EntityDeletionOrUpdateAdapter<OrderEntity>(__db) {
            @Override
            public String createQuery() {
                // Deletes by primary key only. The other fields of the passed entity are not
                // looked at.
                return "DELETE FROM `Orders` WHERE `order_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OrderEntity value) {
                stmt.bindString(1, value.getOrderId());
            }
        };
        this.__updateAdapterOfOrderEntity = new EntityDeletionOrUpdateAdapter<OrderEntity>(__db) {
            @Override
            public String createQuery() {
                // Sets all ten columns, order_id included, and finds the row by the id bound at
                // position 11. Both values come from the same entity, so the key never changes
                // through this path.
                return "UPDATE OR ABORT `Orders` SET `order_id` = ?,`account_uid` = ?,`shop` = ?,`description` = ?,`current_progress` = ?,`visibility` = ?,`mail_uids` = ?,`created` = ?,`modified` = ?,`local_visibility` = ? WHERE `order_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OrderEntity value) {
                __bindOrder(stmt, value);
                stmt.bindString(11, value.getOrderId());
            }
        };
    }

    // Every column is bound with bindString or bindLong, matching the NOT NULL columns of Orders.
    // For example, created is stored as the long that dateToTimestamp returns, and __readOrders
    // turns it back through fromTimestamp.
    private void __bindOrder(SupportSQLiteStatement stmt, OrderEntity value) {
        stmt.bindString(1, value.getOrderId());
        stmt.bindString(2, value.getAccountId());
        stmt.bindString(3, value.getShop());
        stmt.bindString(4, value.getDescription());
        stmt.bindLong(5, __roomConverters.fromProgressStateToInt(value.getCurrentProgress()));
        stmt.bindLong(6, __roomConverters.fromVisibilityStateToInt(value.getVisiblityState()));
        stmt.bindString(7, __roomConverters.fromMailUidListToString(value.getMailUids()));
        stmt.bindLong(8, __roomConverters.dateToTimestamp(value.getCreated()));
        stmt.bindLong(9, __roomConverters.dateToTimestamp(value.getModified()));
        stmt.bindLong(10, __roomConverters.fromLocalVisibilityToInt(value.getLocallyVisible()));
    }

    @Override
    public long insert(final OrderEntity order) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfOrderEntity.insertAndReturnId(order);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(final List<? extends OrderEntity> orders) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final List<Long> _result = __insertionAdapterOfOrderEntity.insertAndReturnIdsList(orders);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final List<? extends OrderEntity> orders) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfOrderEntity.handleMultiple(orders);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final List<? extends OrderEntity> orders) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfOrderEntity.handleMultiple(orders);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertOrUpdate(final List<? extends OrderEntity> orders) {
        // Begins the outer transaction so that BaseDao's insert and the following update of
        // already stored orders commit together, or not at all.
        __db.beginTransaction();
        try {
            super.insertOrUpdate(orders);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public DataSource.Factory<Integer, OrderWithShipments> getShoppingItemsPaged(final String accountUid) {
        final String _sql = "SELECT * FROM Orders WHERE account_uid = ? AND visibility = 0 AND local_visibility = 0 ORDER BY created DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, accountUid);
        return new DataSource.Factory<Integer, OrderWithShipments>() {
            @Override
            public LimitOffsetDataSource<OrderWithShipments> create() {
                // The data source pages this query with limit and offset and is invalidated when
                // any of the four listed tables changes. convertRows maps each page through
                // __readOrders, which also loads the shipments of that page's orders.
                return new LimitOffsetDataSource<OrderWithShipments>(__db, _statement, true, "OrderShipment", "Shipment", "Orders", "Tracking") {
                    @Override
                    protected List<OrderWithShipments> convertRows(Cursor cursor) {
                        return __readOrders(cursor);
                    }
                };
            }
        };
    }

    @Override
    public List<OrderWithShipments> getLocalHiddenOrders(final String accountUid) {
        // Filters on local_visibility = 1 only, whatever the server visibility column holds.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Orders WHERE account_uid = ? AND local_visibility = 1", 1);
        _statement.bindString(1, accountUid);
        return __query(_statement);
    }

    @Override
    public List<String> getAllOrderIds(final String accountUid) {
        // Selects only the key column, so getString(0) below reads it without a column lookup. No
        // shipments are loaded for these ids.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT order_id FROM Orders WHERE account_uid = ?", 1);
        _statement.bindString(1, accountUid);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteOrdersById(final String accountUid, final List<String> ids) {
        // Deletes only rows that belong to accountUid and whose id is in ids, so listed ids of
        // other accounts are left alone.
        __delete("DELETE FROM Orders WHERE account_uid = ? AND order_id IN (", ids, ")", accountUid);
    }

    @Override
    public void deleteOrdersByMailAndOrderId(final String accountUid, final List<String> ids, final String mailUid) {
        // The LIKE pattern matches rows whose stored mail_uids text contains mailUid anywhere.
        __delete("DELETE FROM Orders WHERE account_uid = ? AND order_id IN (", ids,
                ") AND mail_uids LIKE '%' || ? || '%'", accountUid, mailUid);
    }

    // Builds head, then one ? per id, then tail. It binds accountUid at 1, the ids from 2 on, and
    // the after values last, which must match the placeholder order in head and tail. With ids [a,
    // b] and mail uid m, the SQL reads IN (?,?) AND mail_uids LIKE '%' || ? || '%', with a at 2, b
    // at 3 and m at 4.
    private void __delete(String head, List<String> ids, String tail, String accountUid, String... after) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append(head);
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(tail);
        final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
        int _argIndex = 1;
        _stmt.bindString(_argIndex++, accountUid);
        for (String _item : ids) {
            _stmt.bindString(_argIndex++, _item);
        }
        for (String _item : after) {
            _stmt.bindString(_argIndex++, _item);
        }
        // Only the execution runs in the transaction, so a delete of many rows commits as one
        // unit.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public OrderWithShipments getOrder(final String orderId) {
        // order_id is the primary key, so the list holds at most one order. The method returns
        // null when there is none.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Orders WHERE order_id = ?", 1);
        _statement.bindString(1, orderId);
        final List<OrderWithShipments> _result = __query(_statement);
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public Observable<List<OrderWithShipments>> getMailOrders(final String accountUid, final String mailUid) {
        // The same bound statement is reused each time the observable re-runs the query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Orders WHERE account_uid = ? AND mail_uids LIKE '%' || ? || '%'", 2);
        _statement.bindString(1, accountUid);
        _statement.bindString(2, mailUid);
        // Re-queries when Orders, Shipment or OrderShipment changes. Tracking is not in the list,
        // so a write to Tracking alone triggers no new emission.
        return RxRoom.createObservable(__db, false, new String[]{"OrderShipment", "Shipment", "Orders"},
                () -> __readOrders(DBUtil.query(__db, _statement, false, null)));
    }

    // Releases the statement even when reading throws. __readOrders owns the cursor and closes it.
    private List<OrderWithShipments> __query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        try {
            return __readOrders(DBUtil.query(__db, _statement, false, null));
        } finally {
            _statement.release();
        }
    }

    /**
     * Reads every order of the cursor, closes it and attaches each order's shipments.
     */
    private List<OrderWithShipments> __readOrders(Cursor _cursor) {
        final List<OrderWithShipments> _result = new ArrayList<OrderWithShipments>(_cursor.getCount());
        try {
            // Indexes are looked up by name, so the column order of SELECT * does not matter here,
            // unlike in __fetchShipments.
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
            final int _cursorIndexOfAccountUid = CursorUtil.getColumnIndexOrThrow(_cursor, "account_uid");
            final int _cursorIndexOfShop = CursorUtil.getColumnIndexOrThrow(_cursor, "shop");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCurrentProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "current_progress");
            final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
            final int _cursorIndexOfMailUids = CursorUtil.getColumnIndexOrThrow(_cursor, "mail_uids");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
            final int _cursorIndexOfLocalVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "local_visibility");
            while (_cursor.moveToNext()) {
                final OrderWithShipments _item = new OrderWithShipments();
                _item.orderEntity = new OrderEntity(_cursor.getString(_cursorIndexOfOrderId),
                        _cursor.getString(_cursorIndexOfAccountUid), _cursor.getString(_cursorIndexOfShop),
                        _cursor.getString(_cursorIndexOfDescription),
                        __roomConverters.fromIntToProgressState(_cursor.getInt(_cursorIndexOfCurrentProgress)),
                        __roomConverters.fromIntToVisibilityState(_cursor.getInt(_cursorIndexOfVisibility)),
                        __roomConverters.fromStringToMailUidList(_cursor.getString(_cursorIndexOfMailUids)),
                        __roomConverters.fromTimestamp(_cursor.getLong(_cursorIndexOfCreated)),
                        __roomConverters.fromTimestamp(_cursor.getLong(_cursorIndexOfModified)),
                        __roomConverters.fromIntToLocalVisibility(_cursor.getInt(_cursorIndexOfLocalVisibility)));
                _result.add(_item);
            }
        } finally {
            // Closing the order cursor before the shipments are fetched means each per-order query
            // below runs with only its own cursor open.
            _cursor.close();
        }
        // Three orders mean three more queries after the order query, each filling one order's
        // shipment list.
        for (OrderWithShipments _item : _result) {
            _item.setShipmentEntities(__fetchShipments(_item.orderEntity.getOrderId()));
        }
        return _result;
    }

    private List<ShipmentEntity> __fetchShipments(String orderId) {
        // The join goes through OrderShipment, so an order without links gets an empty list, and a
        // shipment linked to several orders is read once for each of them.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire("SELECT `Shipment`.* FROM `Shipment` INNER JOIN `OrderShipment` ON `Shipment`.`shipment_id` = `OrderShipment`.`shipment_id` WHERE `OrderShipment`.`order_id` = ?", 1);
        _stmt.bindString(1, orderId);
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final List<ShipmentEntity> _result = new ArrayList<ShipmentEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Indexes 0 to 10 follow the column order of the Shipment CREATE TABLE, which
                // Shipment.* returns. created (9) and modified (10) are nullable and stay null
                // instead of being read as 0.
                final Long _created = _cursor.isNull(9) ? null : _cursor.getLong(9);
                final Long _modified = _cursor.isNull(10) ? null : _cursor.getLong(10);
                // Columns 4 to 6 are the INTEGER flags, and any non-zero value becomes true.
                _result.add(new ShipmentEntity(_cursor.getString(0), _cursor.getString(1), _cursor.getString(2),
                        _cursor.getString(3), _cursor.getInt(4) != 0, _cursor.getInt(5) != 0, _cursor.getInt(6) != 0,
                        __roomConverters.fromStringToMailUidList(_cursor.getString(7)), _cursor.getString(8),
                        __roomConverters.fromTimestamp(_created), __roomConverters.fromTimestamp(_modified)));
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }
}
