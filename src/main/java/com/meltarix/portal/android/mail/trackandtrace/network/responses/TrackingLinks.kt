package com.meltarix.portal.android.mail.trackandtrace.network.responses

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The links of a tracking event: the carrier's own tracking page, if it has one.
 */
data class TrackingLinks(
        @JsonProperty("tracking")
        val trackingLinkItem: LinksItem?)
