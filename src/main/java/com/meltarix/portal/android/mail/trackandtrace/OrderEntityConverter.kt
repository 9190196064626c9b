/*
 * Converts Room relation rows into the Order, Shipment and Tracking models.
 * convertOrderEntityToOrderForMail picks the order or falls back to the bare shipments.
 * convertShipment turns each shipment's tracking rows into a history and picks its newest event.
 * convertTracking copies each tracking row. Nothing is stored, and every call builds new objects.
 */
package com.meltarix.portal.android.mail.trackandtrace

import com.meltarix.portal.android.mail.trackandtrace.database.entities.OrderWithShipments
import com.meltarix.portal.android.mail.trackandtrace.database.entities.ShipmentWithTracking
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.TrackingEntity
import java.util.Date

/**
 * Builds what a mail shows from its stored orders and shipments: the first order with the mail's
 * shipments of it, or the shipments alone when the mail names no order.
 */
class OrderEntityConverter {

    fun convertOrderEntityToOrderForMail(
        orders: List<OrderWithShipments>,
        shipments: List<ShipmentWithTracking>
    ): Shippable {
        // Orders after the first one in the list are ignored.
        val order = orders.firstOrNull()
            ?: return UnassignedShipments(shipments.map { convertShipment(it) })
        // Only shipments linked to the order are kept: with links to ids A and B and shipments A,
        // B and C passed in, the order shows A and B, in the order of the shipments list.
        val shipmentIds = order.shipmentEntities.map { it.shipmentId }
        val entity = order.orderEntity
        return Order(
            entity.orderId,
            entity.shop,
            entity.description,
            entity.created,
            entity.modified,
            entity.mailUids.map { it.mailUid },
            shipments.filter { shipmentIds.contains(it.shipmentEntity.shipmentId) }.map { convertShipment(it) },
            entity.visiblityState
        )
    }

    private fun convertShipment(shipmentWithTracking: ShipmentWithTracking): Shipment {
        val shipment = shipmentWithTracking.shipmentEntity
        // The history keeps the row order of the tracking entities as given.
        val history = shipmentWithTracking.trackingEntity.map { convertTracking(it) }
        // The latest tracking is the one with the greatest timestamp. A missing timestamp counts
        // as 1970, so dated events win over undated ones, and an empty history gives null. On
        // equal timestamps maxByOrNull keeps the first.
        return Shipment(
            shipment.carrier,
            shipment.description,
            shipment.carrierSupported,
            shipment.carrierGenericUrl,
            history.maxByOrNull { it.timeStamp ?: Date(0) },
            history
        )
    }

    /**
     * Fields pass through unchanged, nulls included.
     */
    private fun convertTracking(tracking: TrackingEntity) = Tracking(
        tracking.timeStamp,
        tracking.carrierMessage,
        tracking.trackingState,
        tracking.location,
        tracking.country,
        tracking.carrierTrackingUrl,
        tracking.estimatedDeliveryDate,
        tracking.estimatedDeliveryTimeFrom,
        tracking.estimatedDeliveryTimeTo
    )
}
