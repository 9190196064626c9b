/*
 * Renders one shipment row that shows only a carrier tracking link and reports taps on it. The
 * constructor inflates the layout into the view itself and then renders right away. With a
 * shipment and a carrier URL, the link is shown with a title chosen from the tracking status and
 * stage. Otherwise the link is hidden. A tap anywhere on the row resolves the URL again and passes
 * it, together with the carrier and shop name, to the supplied handler.
 */
package com.meltarix.portal.trackandtrace.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textview.MaterialTextView
import com.meltarix.portal.android.mail.mailutils.lazyBindView
import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.TrackingState
import com.meltarix.portal.trackandtrace.ShipmentRepresentation
import com.meltarix.portal.util.URLUtilWrapper
import de.web.mobile.android.mail.R
import timber.log.Timber

class ShoppingRowShipmentViewOnlyTrackingLink(
    context: Context,
    private val shipmentRepresentation: ShipmentRepresentation?,
    private val shipmentViewEventHandler: (String?, String?, String?) -> Unit,
    private val shopName: String?,
) : ConstraintLayout(context) {

    /**
     * Both views are looked up from the inflated layout, so the inflate call in init has to run
     * before renderShipmentView reads them.
     */
    private val carrierLink: MaterialTextView by lazyBindView(R.id.carrier_link)
    private val divider: View by lazyBindView(R.id.divider)

    init {
        // Passing true for attachToRoot makes the inflated children children of this
        // ConstraintLayout, which is what lets the view bindings above find them.
        LayoutInflater.from(context).inflate(R.layout.shopping_shipment_item_only_link, this, true)

        renderShipmentView()
    }

    private fun renderShipmentView() {
        Timber.d("ShoppingRowShipmentViewOnlyTrackingLink renderShipmentView")
        // The listener covers the whole row, not only carrierLink, and it is set even when there
        // is no shipment; in that case a tap does nothing.
        setOnClickListener {
            onCarrierLinkClicked()
        }
        shipmentRepresentation?.let {
            val visibilityHelper = ShipmentVisibilityHelper(shipmentRepresentation, URLUtilWrapper())
            // A shipment with no current tracking status is treated as UNKNOWN, and its status and
            // stage then drive the link title.
            val trackingState: TrackingState = shipmentRepresentation.currentTrackingStatus?.trackingState
                ?: TrackingState.UNKNOWN

            val isCarrierLinkVisible = visibilityHelper.carrierUrlExists
            Timber.d("ShoppingRowShipmentViewOnlyTrackingLink $isCarrierLinkVisible")
            handleCarrierLink(isCarrierLinkVisible, trackingState)
        }
    }

    private fun handleCarrierLink(isCarrierLinkVisible: Boolean, trackingState: TrackingState) {
        if (isCarrierLinkVisible) {
            shipmentRepresentation?.let {
                setUpCarrierLink(
                    getCarrierLink(shipmentRepresentation),
                    trackingState.status,
                    trackingState.stage,
                )
            }
        } else {
            // This branch runs only for a non-null shipment with no carrier URL; with a null
            // shipment the link keeps the visibility defined in the layout.
            carrierLink.visibility = View.GONE
        }
    }

    private fun setUpCarrierLink(carrierUrl: String?, deliveryStatus: Int, deliveryStage: Int) {
        // The URL is kept as the tag, but onCarrierLinkClicked resolves it again through
        // getCarrierLink instead of reading the tag.
        carrierLink.tag = carrierUrl
        carrierLink.visibility = View.VISIBLE

        // Status 1 with stage 2 or 3 picks the not-at-home title; status 1 with stage 4, or status
        // 0 with any stage, picks the standard title.
        if (deliveryStatus == 1 && isInDeliveryOrShipping(deliveryStage)) {
            carrierLink.setText(R.string.track_and_carrier_link_not_at_home_title)
        } else {
            carrierLink.setText(R.string.track_and_carrier_link_title)
        }
    }

    private fun onCarrierLinkClicked() {
        shipmentRepresentation?.let {
            val carrierUrl = getCarrierLink(shipmentRepresentation)
            shipmentViewEventHandler.invoke(carrierUrl, shipmentRepresentation.carrier, shopName)
        }
    }

    /**
     * The tracking URL of the current status wins, the carrier's generic URL is the fallback, and
     * the result is null when both are missing.
     */
    private fun getCarrierLink(shipmentRepresentation: ShipmentRepresentation): String? =
        shipmentRepresentation.currentTrackingStatus?.carrierTrackingUrl
            ?: shipmentRepresentation.carrierGenericUrl
            ?: shipmentRepresentation.carrierGenericUrl

    private fun isInDeliveryOrShipping(deliveryStage: Int): Boolean {
        return deliveryStage == 2 || deliveryStage == 3
    }

    fun hideDivider() {
        // INVISIBLE rather than GONE keeps the divider's space, so the row height does not change.
        divider.visibility = View.INVISIBLE
    }
}
