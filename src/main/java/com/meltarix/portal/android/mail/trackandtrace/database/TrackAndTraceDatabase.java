/*
 * Declares the Room database of the track-and-trace module. A Room implementation of this abstract
 * class supplies each DAO, and callers take their DAOs from it instead of building them.
 */
package com.meltarix.portal.android.mail.trackandtrace.database;

import androidx.room.RoomDatabase;

import com.meltarix.portal.android.mail.trackandtrace.database.dao.OrderShipmentRelationDao;
import com.meltarix.portal.android.mail.trackandtrace.database.dao.OrderWithShipmentDao;
import com.meltarix.portal.android.mail.trackandtrace.database.dao.ShipmentWithTrackingDao;
import com.meltarix.portal.android.mail.trackandtrace.database.dao.TrackingHistoryDao;

/**
 * The track-and-trace store: orders, shipments, the relation between them and tracking histories.
 */
public abstract class TrackAndTraceDatabase extends RoomDatabase {

    /**
     * Public so the code that opens the database can use this file name; a different name means a
     * different file.
     */
    public static final String NAME = "trackandtrace.db";

    /**
     * Implemented by Room; each getter gives access to one group of the tables listed above.
     */
    public abstract OrderWithShipmentDao orderWithShipmentDao();

    public abstract ShipmentWithTrackingDao shipmentWithTrackingDao();

    public abstract OrderShipmentRelationDao orderShipmentRelationDao();

    public abstract TrackingHistoryDao trackingHistoryDao();
}
