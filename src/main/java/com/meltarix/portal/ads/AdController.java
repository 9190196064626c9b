package com.meltarix.portal.ads;

import com.meltarix.portal.account.Account;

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

    /**
     * Ads are shown unless the ad-free product was bought or the default account has none: a pay
     * mail account (status 1) or one whose advertisement status says not to show any (2).
     */
    public boolean shouldShowAds() {
        Account account = ComponentProvider.getApplicationComponent().getPreferences().getDefaultAccount();
        return !isAdfree() && (account == null
                || (account.getPayMailStatus() != 1 && account.getAdvertisementStatus() != 2));
    }
}
