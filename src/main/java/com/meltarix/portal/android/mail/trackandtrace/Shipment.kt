package com.meltarix.portal.android.mail.trackandtrace

/**
 * A shipment with its newest tracking event and its whole history.
 */
data class Shipment(
    val carrier: String?,
    val description: String?,
    val carrierSupported: Boolean,
    val carrierGenericUrl: String?,
    val latestTracking: Tracking?,
    val trackingHistory: List<Tracking>
)
