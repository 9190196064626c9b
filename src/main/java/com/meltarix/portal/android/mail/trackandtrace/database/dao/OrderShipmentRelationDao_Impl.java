/*
 * Carries out BaseDao's writes on the OrderShipment table, with one adapter per SQL statement that
 * binds an entity's order and shipment ids. insert, delete and update each reject a suspending
 * transaction, wrap their adapter call in a transaction of their own, and commit only if the call
 * returns. insertOrUpdate instead wraps BaseDao's insert-then-update sequence in one outer
 * transaction.
 */
package com.meltarix.portal.android.mail.trackandtrace.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.OrderShipmentEntity;

import java.util.List;

public final class OrderShipmentRelationDao_Impl extends OrderShipmentRelationDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<OrderShipmentEntity> __insertionAdapterOfOrderShipmentEntity;

    private final EntityDeletionOrUpdateAdapter<OrderShipmentEntity> __deletionAdapterOfOrderShipmentEntity;

    private final EntityDeletionOrUpdateAdapter<OrderShipmentEntity> __updateAdapterOfOrderShipmentEntity;

    public OrderShipmentRelationDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // OR IGNORE turns a duplicate pair into a skipped row instead of an aborted batch, so the
        // other pairs in the same list are still inserted.
        this.__insertionAdapterOfOrderShipmentEntity = new EntityInsertionAdapter<OrderShipmentEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `OrderShipment` (`order_id`,`shipment_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OrderShipmentEntity value) {
                stmt.bindString(1, value.getOrderId());
                stmt.bindString(2, value.getShipmentId());
            }
        };
        // Matches both key columns, so only the exact pair is removed. A pair that is not stored
        // is a no-op.
        this.__deletionAdapterOfOrderShipmentEntity = new EntityDeletionOrUpdateAdapter<OrderShipmentEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `OrderShipment` WHERE `order_id` = ? AND `shipment_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OrderShipmentEntity value) {
                stmt.bindString(1, value.getOrderId());
                stmt.bindString(2, value.getShipmentId());
            }
        };
        this.__updateAdapterOfOrderShipmentEntity = new EntityDeletionOrUpdateAdapter<OrderShipmentEntity>(__db) {
            @Override
            public String createQuery() {
                // Positions 1 and 2 feed SET and positions 3 and 4 feed WHERE, and all four take
                // the same pair from one entity, so a matched row keeps its values.
                return "UPDATE OR ABORT `OrderShipment` SET `order_id` = ?,`shipment_id` = ? WHERE `order_id` = ? AND `shipment_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OrderShipmentEntity value) {
                stmt.bindString(1, value.getOrderId());
                stmt.bindString(2, value.getShipmentId());
                stmt.bindString(3, value.getOrderId());
                stmt.bindString(4, value.getShipmentId());
            }
        };
    }

    @Override
    public long insert(final OrderShipmentEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A skipped duplicate is not an error, so the transaction commits whether or not a row
            // was written.
            final long _result = __insertionAdapterOfOrderShipmentEntity.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(final List<? extends OrderShipmentEntity> entities) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Yields one id per entity in list order, which BaseDao.insertOrUpdate matches back to
            // the entities by index.
            final List<Long> _result = __insertionAdapterOfOrderShipmentEntity.insertAndReturnIdsList(entities);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final List<? extends OrderShipmentEntity> entities) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the delete once per entity inside this one transaction, so an exception leaves
            // the whole list undeleted.
            __deletionAdapterOfOrderShipmentEntity.handleMultiple(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final List<? extends OrderShipmentEntity> entities) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfOrderShipmentEntity.handleMultiple(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertOrUpdate(final List<? extends OrderShipmentEntity> entities) {
        // Begins the outer transaction before BaseDao runs insert and then update. Their own begin
        // and end calls nest inside it, so nothing commits until this one ends successfully.
        __db.beginTransaction();
        try {
            super.insertOrUpdate(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
