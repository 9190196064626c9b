/*
 * Holds one tracking event of a shipment, copied from a TrackingEntity by OrderEntityConverter.
 */
package com.meltarix.portal.android.mail.trackandtrace

import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.TrackingState
import java.util.Date

/**
 * Any field may be null; an event without a timeStamp ranks lowest when the latest event is
 * chosen.
 */
data class Tracking(
    val timeStamp: Date?,
    val carrierMessage: String?,
    val trackingState: TrackingState?,
    val location: String?,
    val country: String?,
    val carrierTrackingUrl: String?,
    val estimatedDeliveryDate: Date?,
    val estimatedDeliveryTimeFrom: Date?,
    val estimatedDeliveryTimeTo: Date?
)
