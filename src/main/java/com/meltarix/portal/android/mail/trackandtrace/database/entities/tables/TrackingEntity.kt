/*
 * Holds one stored tracking event as read-only properties, each copied once from the constructor
 * argument of the same position, so nothing changes after construction.
 */
package com.meltarix.portal.android.mail.trackandtrace.database.entities.tables

import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.TrackingState
import java.util.Date

/**
 * One event of a shipment's tracking history as stored on the device; deliveryId is the id of the
 * shipment it belongs to.
 */
class TrackingEntity(
    trackingId: String,
    deliveryId: String,
    estimatedDeliveryDate: Date?,
    estimatedDeliveryTimeTo: Date?,
    estimatedDeliveryTimeFrom: Date?,
    timestamp: Date?,
    country: String?,
    location: String?,
    commonMessage: String?,
    carrierMessage: String?,
    trackingState: TrackingState?,
    carrierWebUrl: String?
) {
    val trackingId: String = trackingId
    /**
     * The deliveryId argument is read back under the name shipmentId.
     */
    val shipmentId: String = deliveryId
    val estimatedDeliveryDate: Date? = estimatedDeliveryDate
    /**
     * The time window's bounds are independent nullable values; the constructor does not check
     * that From lies before To.
     */
    val estimatedDeliveryTimeTo: Date? = estimatedDeliveryTimeTo
    val estimatedDeliveryTimeFrom: Date? = estimatedDeliveryTimeFrom
    /**
     * Read back as timeStamp, with a capital S, though the argument is named timestamp.
     */
    val timeStamp: Date? = timestamp
    val country: String? = country
    val location: String? = location
    val commonMessage: String? = commonMessage
    val carrierMessage: String? = carrierMessage
    val trackingState: TrackingState? = trackingState
    /**
     * Filled from the carrierWebUrl argument and read back as carrierTrackingUrl.
     */
    val carrierTrackingUrl: String? = carrierWebUrl
}
