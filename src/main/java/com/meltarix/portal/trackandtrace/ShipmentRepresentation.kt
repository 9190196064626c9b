package com.meltarix.portal.trackandtrace

import com.meltarix.portal.android.mail.trackandtrace.Tracking

/**
 * A shipment as a row of the orders list shows it, with its newest tracking event.
 */
data class ShipmentRepresentation(
    val carrier: String?,
    val shipmentDescription: String?,
    val carrierGenericUrl: String?,
    val currentTrackingStatus: Tracking?
)
