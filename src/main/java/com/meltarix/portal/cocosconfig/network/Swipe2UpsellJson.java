/*
 * Reads the block once, in its constructor, into final fields; the getters only return them, and
 * later changes to the JSON object do not show.
 */
package com.meltarix.portal.cocosconfig.network;

import com.meltarix.portal.ui.maillist.view.ads.UpsellType;
import com.meltarix.portal.ui.maillist.view.ads.UpsellViewType;

import org.json.JSONObject;

/**
 * The document's "swipe2Upsell" block: whether a swiped-away inbox ad is replaced by an upsell
 * row, which one and after how many swipes. Types are given by their number.
 */
public class Swipe2UpsellJson {

    private final boolean enabled;
    private final String variant;
    private final String targetUrl;
    private final int numberOfSwipes;
    private final UpsellType upsellType;
    private final UpsellViewType viewType;

    Swipe2UpsellJson(JSONObject json) {
        enabled = json.optBoolean("isEnabled", false);
        // isNull is true both for a missing key and for JSON null, so either gives null rather
        // than the text "null".
        variant = json.isNull("variant") ? null : json.optString("variant");
        targetUrl = json.isNull("targetUrl") ? null : json.optString("targetUrl");
        // A missing swipe count becomes 0.
        numberOfSwipes = json.optInt("numberOfSwipes", 0);
        // A missing type is passed to fromInt as -1; what comes back for it is up to UpsellType
        // and UpsellViewType.
        upsellType = UpsellType.Companion.fromInt(json.optInt("upsellType", -1));
        viewType = UpsellViewType.Companion.fromInt(json.optInt("viewType", -1));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getVariant() {
        return variant;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public int getNumberOfSwipes() {
        return numberOfSwipes;
    }

    public UpsellType getUpsellType() {
        return upsellType;
    }

    public UpsellViewType getViewType() {
        return viewType;
    }

    @Override
    public String toString() {
        // Leaves out the URL and both types.
        return "Swipe2Upsell{enabled=" + enabled + ", variant=" + variant + ", swipes=" + numberOfSwipes + "}";
    }
}
