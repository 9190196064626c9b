package com.meltarix.portal.ads;

import com.meltarix.portal.billing.BillingProduct;
import com.meltarix.portal.billing.BillingUserInventory;
import com.meltarix.portal.injection.ComponentProvider;

/**
 * Decides whether ads are shown at all.
 */
public class AdController {

    /**
     * Whether the user bought the ad-free product; the purchases are those the billing inventory
     * keeps.
     */
    public static boolean isAdfree() {
        return new BillingUserInventory(ComponentProvider.getApplicationComponent().getMailApplication())
                .hasProduct(BillingProduct.ADFREE);
    }
}
