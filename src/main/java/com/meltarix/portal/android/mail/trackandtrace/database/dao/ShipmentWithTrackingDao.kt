/*
 * Declares shipment reads and a delete on top of BaseDao's writes. The single-shipment lookups
 * take only a shipment id, the list reads and the delete are scoped to an account, and both list
 * reads return Observables.
 */
package com.meltarix.portal.android.mail.trackandtrace.database.dao

import com.meltarix.portal.android.mail.trackandtrace.database.entities.ShipmentWithTracking
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.ShipmentEntity
import io.reactivex.Observable

abstract class ShipmentWithTrackingDao : BaseDao<ShipmentEntity>() {

    abstract fun deleteShipmentsForAccount(accountUid: String)

    abstract fun shipmentExists(shipmentId: String): Boolean

    abstract fun getShipment(shipmentId: String): ShipmentWithTracking?

    abstract fun getShipmentsForAccount(accountUid: String): Observable<List<ShipmentWithTracking>>

    abstract fun getMailShipments(accountUid: String, mailUid: String): Observable<List<ShipmentWithTracking>>
}
