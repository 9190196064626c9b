package com.meltarix.portal.android.mail.trackandtrace.network.responses

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The tracking events of one shipment, as the server orders them.
 */
@Keep
class TrackingHistoryResponse internal constructor(
    @JsonProperty("trackingHistory")
    internal val trackingHistory: List<TrackingResponse>
)
