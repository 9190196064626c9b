/*
 * Declares extra tracking-row operations beyond BaseDao's writes. All of them take a shipment id,
 * except insertAndReplace, which takes a list of rows.
 */
package com.meltarix.portal.android.mail.trackandtrace.database.dao

import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.TrackingEntity

abstract class TrackingHistoryDao : BaseDao<TrackingEntity>() {

    abstract fun insertAndReplace(tracking: List<TrackingEntity>)

    abstract fun deleteHistoryForShipment(shipmentId: String)

    abstract fun getTrackingHistoryForShipment(shipmentId: String): List<TrackingEntity>

    abstract fun getTrackingHistory(shipmentId: String): List<TrackingEntity>
}
