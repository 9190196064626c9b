/*
 * Inflates the shipment layout into this ConstraintLayout and fills it once, from the shipment, in
 * the constructor. The status title and progress stage come from the newest tracking state. A
 * valid carrier URL, chosen like ShipmentVisibilityHelper chooses it, makes the link call the
 * given handler with URL, carrier and shop name; otherwise the link is gone.
 */
package com.meltarix.portal.trackandtrace.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.TrackingState
import com.meltarix.portal.trackandtrace.ShipmentRepresentation
import com.meltarix.portal.util.URLUtilWrapper
import de.web.mobile.android.mail.R

/**
 * A shipment row with tracking: the carrier, the status of its newest tracking event, the stage
 * reached of four, and the carrier link.
 */
class ShoppingRowShipmentView(
    context: Context,
    private val shipment: ShipmentRepresentation,
    private val shipmentViewEventHandler: (String?, String?, String?) -> Unit,
    private val shopName: String?
) : ConstraintLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.shopping_shipment_item, this, true)
        // Without a current tracking status the row shows the UNKNOWN state.
        val trackingState = shipment.currentTrackingStatus?.trackingState ?: TrackingState.UNKNOWN
        findViewById<TextView>(R.id.carrier_name).text = shipment.carrier
        // Status counts from 1 while the array counts from 0: status 1 picks the first title,
        // status 4 the fourth.
        findViewById<TextView>(R.id.shipment_status).text =
            resources.getStringArray(R.array.shipment_status_titles)[trackingState.status - 1]
        // The stage is the progress bar's value as it stands, with no scaling.
        findViewById<ProgressBar>(R.id.shipment_stage).progress = trackingState.stage
        val carrierLink = findViewById<TextView>(R.id.carrier_link)
        // Uses the same choice as 607, the tracking URL first and otherwise the carrier's generic
        // URL, so the checked URL is the one that gets opened.
        if (ShipmentVisibilityHelper(shipment, URLUtilWrapper()).carrierUrlExists) {
            val carrierUrl = shipment.currentTrackingStatus?.carrierTrackingUrl ?: shipment.carrierGenericUrl
            // The view's tag holds the URL, the same value the click passes on.
            carrierLink.tag = carrierUrl
            carrierLink.setOnClickListener {
                shipmentViewEventHandler.invoke(carrierUrl, shipment.carrier, shopName)
            }
        } else {
            // Without a valid URL the link takes no space and has no listener.
            carrierLink.visibility = View.GONE
        }
    }

    /**
     * INVISIBLE keeps the divider's space, so the row's height stays the same.
     */
    fun hideDivider() {
        findViewById<View>(R.id.divider).visibility = View.INVISIBLE
    }
}
