package com.meltarix.portal.trackandtrace

/**
 * An order as the orders list shows it.
 */
data class OrderRepresentation(
    val orderId: String,
    val shopName: String?,
    val orderDescription: String?,
    val shipments: List<ShipmentRepresentation>,
    val mailIds: List<String>
)
