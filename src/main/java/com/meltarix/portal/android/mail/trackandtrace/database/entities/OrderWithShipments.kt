/*
 * Pairs one order entity with the shipment entities that belong to it; the shipment list starts
 * empty, while the order has no default and must be set before use.
 */
package com.meltarix.portal.android.mail.trackandtrace.database.entities

import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.OrderEntity
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.ShipmentEntity

class OrderWithShipments {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var orderEntity: OrderEntity
    var shipmentEntities: List<ShipmentEntity> = emptyList()
}
