package com.meltarix.portal.trackandtrace.ui.orders

import androidx.recyclerview.widget.DiffUtil

import com.meltarix.portal.android.mail.trackandtrace.Order

internal typealias ShoppingShipmentViewEventHandlerHandler = (carrierUrl: String?, carrier: String?, shopName: String?) -> Unit

internal const val VIEW_TYPE_ITEM = 1
internal const val VIEW_TYPE_PCL = 2
internal const val VIEW_TYPE_NETWORK_STATE = 3

/**
 * Orders match by orderId. Contents compare description, shop name and shipments, so a new
 * tracking event rebinds the row.
 */
internal val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Order>() {

    override fun areItemsTheSame(oldItem: Order, newItem: Order): Boolean =
        oldItem.orderId == newItem.orderId

    override fun areContentsTheSame(oldItem: Order, newItem: Order): Boolean =
        oldItem.orderId == newItem.orderId &&
            oldItem.orderDescription == newItem.orderDescription &&
            oldItem.shopName == newItem.shopName &&
            oldItem.shipments == newItem.shipments

}
