/*
 * Builds a ShoppingRowShipmentViewOnlyTrackingLink row for one shipment and reads its carrier_link
 * view. The link title follows the newest tracking event's state. Without any tracking, the row
 * falls back to the generic carrier URL, which it keeps as the view's tag. A row whose URL is not
 * a link hides the view.
 */
package com.meltarix.portal.trackandtrace.views;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.meltarix.portal.android.mail.trackandtrace.Tracking;
import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.TrackingState;
import com.meltarix.portal.trackandtrace.ShipmentRepresentation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.web.mobile.android.mail.R;
import kotlin.Unit;

/**
 * Without parcel tracking an order's shipment shows only the carrier link, titled by the status
 * and stage of its newest tracking event.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingRowShipmentViewOnlyTrackingLinkTest {

    private static TextView link(TrackingState state, String trackingUrl, String genericUrl) {
        // A null state means the shipment has no tracking event at all.
        Tracking tracking = state == null ? null
                : new Tracking(null, null, state, null, null, trackingUrl, null, null, null);
        ShoppingRowShipmentViewOnlyTrackingLink row = new ShoppingRowShipmentViewOnlyTrackingLink(
                RuntimeEnvironment.getApplication(),
                new ShipmentRepresentation("Carrier A", null, genericUrl, tracking),
                (url, carrier, shop) -> Unit.INSTANCE, "Shoe shop");
        return row.findViewById(R.id.carrier_link);
    }

    @Test
    public void theLinkTitleFollowsTheStatusAndStage() {
        String notAtHome = RuntimeEnvironment.getApplication().getString(R.string.track_and_carrier_link_not_at_home_title);
        String track = RuntimeEnvironment.getApplication().getString(R.string.track_and_carrier_link_title);
        String url = "https://carrier.example/track/1";

        // SHIPPING_PROGRESS and DELIVERY_PROGRESS give the not-at-home title. INITIAL and
        // SHIPPING_PROBLEM give the plain tracking title.
        assertEquals(notAtHome, link(TrackingState.SHIPPING_PROGRESS, url, null).getText().toString());
        assertEquals(track, link(TrackingState.INITIAL, url, null).getText().toString());
        assertEquals(notAtHome, link(TrackingState.DELIVERY_PROGRESS, url, null).getText().toString());
        assertEquals(track, link(TrackingState.SHIPPING_PROBLEM, url, null).getText().toString());
        TextView generic = link(null, null, "https://carrier.example/");
        assertEquals(track, generic.getText().toString());
        // Without tracking, the generic URL is both the link's target, kept as its tag, and the
        // reason for the plain title.
        assertEquals("https://carrier.example/", generic.getTag());
        // With no tracking URL and a generic URL that is not a link, the link is GONE.
        assertEquals(View.GONE, link(TrackingState.SHIPPING_PROGRESS, null, "not a link").getVisibility());
    }
}
