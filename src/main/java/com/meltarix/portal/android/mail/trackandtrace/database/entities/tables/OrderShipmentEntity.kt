package com.meltarix.portal.android.mail.trackandtrace.database.entities.tables

/**
 * A row of the relation between an order and a shipment that carries items of it.
 */
class OrderShipmentEntity(
    val orderId: String,
    val shipmentId: String
)
