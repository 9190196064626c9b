package com.meltarix.portal.android.mail.trackandtrace.network.responses

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One shipment and the ids of the orders it carries items of.
 */
@Keep
data class ShipmentResponse(
    @JsonProperty("id")
    val id: String,
    @JsonProperty("orderIds")
    val orderIds: List<String>
)
