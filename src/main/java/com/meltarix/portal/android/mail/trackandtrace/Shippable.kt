package com.meltarix.portal.android.mail.trackandtrace

/**
 * What belongs to a mail: an order with its shipments, or shipments that no order of the mail
 * names.
 */
interface Shippable {
    val shipments: List<Shipment>
}

/**
 * The shipments of a mail when the mail names no order.
 */
data class UnassignedShipments(override val shipments: List<Shipment>) : Shippable
