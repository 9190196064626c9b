/*
 * Keeps billing state in a private SharedPreferences file: the last query time, two SKU strings,
 * one timestamp entry per owned product and a flag marking a pending acknowledgement. needsUpdate
 * reports true when more than an hour has passed since setUpdatedNow, or while that flag is set.
 * addProduct sets the flag and setAcknowledgementDone clears it. Every write uses apply, so
 * changes are queued to disk asynchronously, though later reads in the same process already see
 * them.
 */
package com.meltarix.portal.billing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This is a suppoort class to access updated time and purchased SKUs.
 *
 */
public class BillingUserInventory {

    /**
     * Time span after which an refresh is forced in milliseconds.
     */
    private static final int UPDATE_TIMEOUT = 1000 * 60 * 60;

    private static final String KEY_LAST_QUERY_TIME = "last_query_time";

    private static final String KEY_PURCHASED_SKU = "purchased_sku";

    private static final String KEY_ALL_PURCHASED_SKU = "all_purchased_sku";

    /**
     * Each owned product is stored under this prefix plus its identifier, with the time it was
     * first added as the value.
     */
    private static final String PRODUCT_PREFIX = "product_";

    private static final String ACKNOWLEDGEMENT_OPEN = "acknowledgement_open";

    private static final String SETTING_NAME = "billing_user_inventory";

    private final SharedPreferences preferences;

    public BillingUserInventory(final Context context) {
        preferences = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
    }

    public boolean needsUpdate() {
        // With no stored time this is 0 + 3600000, a moment long past, so the first call after
        // install or after removeAllProducts always reports that an update is needed.
        long lastUpdateTime = preferences.getLong(KEY_LAST_QUERY_TIME, 0L) + UPDATE_TIMEOUT;
        long currentTime = System.currentTimeMillis();
        return lastUpdateTime < currentTime || preferences.getBoolean(ACKNOWLEDGEMENT_OPEN, false);
    }

    public void setUpdatedNow() {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(KEY_LAST_QUERY_TIME, System.currentTimeMillis());
        edit.apply();
    }

    public void setAcknowledgementDone() {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(ACKNOWLEDGEMENT_OPEN, false);
        edit.apply();
    }

    public void setPurchasedSku(final String sku) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(KEY_PURCHASED_SKU, sku);
        edit.apply();
    }

    public void setAllPurchasedProductSku(final String allSku) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(KEY_ALL_PURCHASED_SKU, allSku);
        edit.apply();
    }

    public String getAllPurchasedProductSku() {
        // An empty string, not null, is returned when nothing has been stored yet.
        return preferences.getString(KEY_ALL_PURCHASED_SKU, "");
    }

    public String getPurchasedSku() {
        return preferences.getString(KEY_PURCHASED_SKU, "");
    }

    public boolean hasProduct(final BillingProduct product) {
        return preferences.contains(PRODUCT_PREFIX + product.getIdentifier());
    }

    public void addProduct(final BillingProduct product) {
        // Only a product not yet stored sets the acknowledgement flag; adding one that is already
        // stored changes nothing and keeps its first timestamp.
        if (!hasProduct(product)) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putLong(PRODUCT_PREFIX + product.getIdentifier(), System.currentTimeMillis());
            edit.putBoolean(ACKNOWLEDGEMENT_OPEN, true);
            edit.apply();
        }
    }

    public void removeProduct(final BillingProduct product) {
        SharedPreferences.Editor edit = preferences.edit();
        // Removing a product leaves the acknowledgement flag as it is.
        edit.remove(PRODUCT_PREFIX + product.getIdentifier());
        edit.apply();
    }
    public void removeAllProducts() {
        SharedPreferences.Editor edit = preferences.edit();
        // clear wipes every key in this file, not only product entries, so the SKUs, the
        // acknowledgement flag and the last query time are all reset as well.
        edit.clear();
        edit.apply();
    }
}
