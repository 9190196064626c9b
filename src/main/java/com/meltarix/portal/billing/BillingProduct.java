package com.meltarix.portal.billing;

/**
 * The products that can be bought in the app, each known to the store by its identifier.
 */
public enum BillingProduct {

    ADFREE("adfree");

    private final String identifier;

    BillingProduct(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
