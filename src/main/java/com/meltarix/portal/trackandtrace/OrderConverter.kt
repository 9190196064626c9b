/*
 * Maps a track-and-trace Order to the orders list's OrderRepresentation, turning each shipment
 * into a ShipmentRepresentation with its latest tracking and passing the mail uids through as
 * mailIds.
 */
package com.meltarix.portal.trackandtrace

import com.meltarix.portal.android.mail.trackandtrace.Order

class OrderConverter {

    fun convertOrderToRepresentation(order: Order): OrderRepresentation = OrderRepresentation(
        order.orderId,
        order.shopName,
        order.orderDescription,
        order.shipments.map {
            ShipmentRepresentation(it.carrier, it.description, it.carrierGenericUrl, it.latestTracking)
        },
        order.mailUids
    )
}
