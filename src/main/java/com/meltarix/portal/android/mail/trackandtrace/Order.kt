/*
 * Holds an order as a mail shows it, built from stored rows by OrderEntityConverter.
 */
package com.meltarix.portal.android.mail.trackandtrace

import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.VisibilityState
import java.util.Date

/**
 * Because shipments overrides Shippable, callers can list shipments the same way for orders and
 * unassigned shipments.
 */
data class Order(
    val orderId: String,
    val shopName: String?,
    val orderDescription: String?,
    val created: Date,
    val modified: Date,
    val mailUids: List<String>,
    override val shipments: List<Shipment>,
    val visibility: VisibilityState
) : Shippable
