/*
 * Body of the per-mail request: the orders and shipments linked to one mail, as two separate
 * lists.
 */
package com.meltarix.portal.android.mail.trackandtrace.network.responses

import androidx.annotation.Keep

@Keep
data class OrdersAndShipmentsResponse(
    val orders: List<OrderResponse>,
    val shipments: List<ShipmentResponse>
)
