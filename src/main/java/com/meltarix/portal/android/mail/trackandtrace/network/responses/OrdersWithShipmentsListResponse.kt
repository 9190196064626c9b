/*
 * One page of the orders list: the entries under "content", and "_links", whose next link may be
 * absent on the last page.
 */
package com.meltarix.portal.android.mail.trackandtrace.network.responses

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class OrdersWithShipmentsListResponse(
        @JsonProperty("content")
        val content: List<OrdersWithShipmentsResponse>,
        @JsonProperty("_links")
        val links: Links)
