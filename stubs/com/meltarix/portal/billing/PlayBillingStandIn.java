/*
 * Plain stand-in for the app store's billing (Play Billing): there is no store on this device, so
 * nothing is owned and every purchase answers unpaid.
 */
package com.meltarix.portal.billing;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

public class PlayBillingStandIn {

    /**
     * The store's identifiers of the products the user owns: none.
     */
    public List<String> queryPurchasedSkus() {
        return Collections.emptyList();
    }

    /**
     * Starts a purchase; answers whether it was paid: never.
     */
    public boolean launchPurchase(Activity activity, BillingProduct product) {
        return false;
    }
}
