package com.meltarix.portal.trackandtrace.views

import com.meltarix.portal.trackandtrace.ShipmentRepresentation
import com.meltarix.portal.util.URLUtilWrapper

/**
 * What a shipment row shows: the carrier link when the newest tracking event or the carrier names
 * a valid page, the carrier's logo when the carrier is known.
 */
class ShipmentVisibilityHelper(shipment: ShipmentRepresentation, urlUtilWrapper: URLUtilWrapper) {

    val carrierUrlExists: Boolean = urlUtilWrapper.isValidUrl(
        shipment.currentTrackingStatus?.carrierTrackingUrl ?: shipment.carrierGenericUrl
    )

    val isLogoVisible: Boolean = !shipment.carrier.isNullOrEmpty()
}
