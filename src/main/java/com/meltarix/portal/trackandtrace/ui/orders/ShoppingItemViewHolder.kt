/*
 * Binds one order into a list row: the shop name, an optional description, a divider, a shop icon
 * and one child view per shipment inside a container. The holder is reused for other orders, so
 * `bind` clears the container, resets visibilities and replaces the click listener each time.
 * `parcelTrackingActive` decides the shipment rows. When true, every shipment gets a full row.
 * When false, only shipments whose carrier URL exists get a link-only row. Clicking the row passes
 * the order's mail ids to `itemClickCallback`.
 */
package com.meltarix.portal.trackandtrace.ui.orders

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textview.MaterialTextView
import com.squareup.picasso.Picasso
import com.meltarix.portal.helper.contacts.ContactBadgeHelper
import com.meltarix.portal.trackandtrace.OrderRepresentation
import com.meltarix.portal.trackandtrace.ShipmentRepresentation
import com.meltarix.portal.trackandtrace.views.ShipmentVisibilityHelper
import com.meltarix.portal.trackandtrace.views.ShoppingRowShipmentView
import com.meltarix.portal.trackandtrace.views.ShoppingRowShipmentViewOnlyTrackingLink
import com.meltarix.portal.ui.contactview.CircleTransform
import com.meltarix.portal.ui.contactview.ColorGenerator
import com.meltarix.portal.util.URLUtilWrapper

import de.web.mobile.android.mail.R

internal class ShoppingItemViewHolder(
    itemView: View,
    private val contactBadgeHelper: ContactBadgeHelper,
    private val parcelTrackingActive: Boolean,
    private val shipmentViewEventHandler: ShoppingShipmentViewEventHandlerHandler,
    private val itemClickCallback: (mailIds: List<String>) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Set on every bind. Reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderId: String

    private val shopIconView: ImageView = itemView.findViewById(R.id.shop_logo_icon)
    private val shopNameView: MaterialTextView = itemView.findViewById(R.id.shop_name)
    private val orderDetailsView: MaterialTextView = itemView.findViewById(R.id.order_details)
    private val orderDetailsDivider: View = itemView.findViewById(R.id.order_details_divider)
    private val numberOfShipmentsView: MaterialTextView = itemView.findViewById(R.id.number_of_shipments)
    private val numberOfShipmentsSeparatorView: MaterialTextView =
        itemView.findViewById(R.id.no_of_shipments_separator)
    private val shipmentViewContainer: LinearLayout = itemView.findViewById(R.id.shipment_view_container)

    @SuppressLint("RestrictedApi")
    fun bind(orderRepresentation: OrderRepresentation) {
        // Rows from the order this holder showed before must go before new ones are added, or they
        // would pile up in the container.
        shipmentViewContainer.removeAllViewsInLayout()

        orderId = orderRepresentation.orderId

        shopNameView.text = orderRepresentation.shopName?.trim()
        // Null and empty both count as no description. When it is absent the text is not set, so
        // the hidden view may still hold the previous order's text.
        val hasDescription: Boolean = !orderRepresentation.orderDescription.isNullOrEmpty()
        if (hasDescription) {
            orderDetailsView.text = orderRepresentation.orderDescription
        }
        orderDetailsView.visibility = if (hasDescription) View.VISIBLE else View.GONE
        // No description and no shipments gives GONE. A description without shipments gives
        // INVISIBLE, which keeps the space. `renderShipmentView` runs afterwards and may overwrite
        // this when tracking is off.
        orderDetailsDivider.visibility = when {
            orderRepresentation.orderDescription.isNullOrEmpty() && orderRepresentation.shipments.isEmpty() -> View.GONE
            orderRepresentation.shipments.isEmpty() -> View.INVISIBLE
            else -> View.VISIBLE
        }

        // The uri is always null here, so the character badge used as placeholder is what shows.
        displayContactImage(orderRepresentation.shopName, null)

        renderShipmentView(orderRepresentation)

        // The listener is replaced on each bind so that a recycled row reports the current order's
        // mail ids.
        itemView.setOnClickListener {
            itemClickCallback(orderRepresentation.mailIds)
        }
    }

    private fun renderShipmentView(orderRepresentation: OrderRepresentation) {
        val shipments = orderRepresentation.shipments
        // The count label and its separator appear only with two or more shipments. When tracking
        // is off, the filtered list decides this below.
        numberOfShipmentsView.visibility = if (shipments.size > 1) View.VISIBLE else View.GONE
        numberOfShipmentsSeparatorView.visibility = if (shipments.size > 1) View.VISIBLE else View.GONE

        // With tracking on, the count label uses the full shipment list. For example, 3 shipments
        // shows the plural text for 3 and adds three rows.
        if (parcelTrackingActive) {
            when {
                shipments.isNotEmpty() -> {
                    numberOfShipmentsView.text = itemView.context.resources.getQuantityString(
                        R.plurals.shopping_shipment_items, shipments.size, shipments.size
                    )
                    addShipmentRow(orderRepresentation)
                }
                else -> shipmentViewContainer.visibility = View.GONE
            }
        } else {
            // A ShipmentVisibilityHelper is built for each shipment, and only those whose carrier
            // URL exists are kept. For example, 3 shipments with one link hide the count label and
            // add a single link-only row.
            val carrierLinkPresent =
                shipments.filter { ShipmentVisibilityHelper(it, URLUtilWrapper()).carrierUrlExists }
            numberOfShipmentsView.visibility = if (carrierLinkPresent.size > 1) View.VISIBLE else View.GONE
            numberOfShipmentsSeparatorView.visibility = if (carrierLinkPresent.size > 1) View.VISIBLE else View.GONE

            when {
                carrierLinkPresent.isNotEmpty() -> {
                    numberOfShipmentsView.text = itemView.context.resources.getQuantityString(
                        R.plurals.shopping_shipment_items,
                        carrierLinkPresent.size, carrierLinkPresent.size
                    )
                    addShipmentRowWithLinkOnly(orderRepresentation.shopName, carrierLinkPresent)
                }
                else -> {
                    shipmentViewContainer.visibility = View.GONE
                    // This overrides the divider state from `bind`, including GONE when the
                    // description was also empty.
                    orderDetailsDivider.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Adds the rows in list order. The last row's divider is hidden so no line sits below the
     * final shipment.
     */
    private fun addShipmentRow(orderRepresentation: OrderRepresentation) {
        orderRepresentation.shipments.forEachIndexed { index, shipment ->
            val shoppingRowShipmentView = ShoppingRowShipmentView(
                itemView.context,
                shipment,
                shipmentViewEventHandler,
                orderRepresentation.shopName
            )
            // Each dynamically created child gets its own generated id instead of sharing none.
            shoppingRowShipmentView.id = View.generateViewId()
            shipmentViewContainer.addView(shoppingRowShipmentView)
            if (index == orderRepresentation.shipments.lastIndex) {
                shoppingRowShipmentView.hideDivider()
            }
        }
        // An earlier bind may have left the container GONE.
        shipmentViewContainer.visibility = View.VISIBLE
    }

    /**
     * Same as `addShipmentRow`, but the last-row check uses the filtered list, so the divider goes
     * away on the last shipment that has a link.
     */
    private fun addShipmentRowWithLinkOnly(shopName: String?, filteredCarrierLinks: List<ShipmentRepresentation>) {
        filteredCarrierLinks.forEachIndexed { index, shipment ->
            val carrierLinkOnly = ShoppingRowShipmentViewOnlyTrackingLink(
                itemView.context, shipment, shipmentViewEventHandler, shopName
            )
            carrierLinkOnly.id = View.generateViewId()
            shipmentViewContainer.addView(carrierLinkOnly)
            if (index == filteredCarrierLinks.lastIndex) {
                carrierLinkOnly.hideDivider()
            }
        }
        shipmentViewContainer.visibility = View.VISIBLE
    }

    /**
     * The shop name's initial character drawable, in a color derived from the name, serves as both
     * placeholder and error image. The result is cropped to a circle.
     */
    private fun displayContactImage(sender: String?, uri: Uri?) {
        // With a null shop name, nothing is loaded and the icon is cleared.
        if (sender == null) {
            // Cancelling drops any load still pending from a previous bind, so it cannot later
            // fill this view.
            Picasso.get().cancelRequest(shopIconView)
            shopIconView.setImageDrawable(null)
        }
        sender?.let {
            val color = ColorGenerator.MATERIAL.getColor(it)
            val fallback: Drawable = contactBadgeHelper.generateCharacterDrawable(it, color)
            val picassoCreator = Picasso.get()
                .load(uri)
                .apply {
                    placeholder(fallback)
                    error(fallback)
                    transform(CircleTransform())
                }

            picassoCreator.into(shopIconView)
        }
    }
}
