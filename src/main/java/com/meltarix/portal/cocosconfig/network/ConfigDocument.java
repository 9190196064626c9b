package com.meltarix.portal.cocosconfig.network;

import org.json.JSONObject;

/**
 * The remote configuration document as the configuration server sends it; a block the document
 * lacks is null.
 */
public class ConfigDocument {

    private final JSONObject json;
    private final CrashTrackingJson crashTracking;
    private final Swipe2UpsellJson swipe2Upsell;

    public ConfigDocument(JSONObject json) {
        this.json = json;
        JSONObject crashTrackingJson = json.optJSONObject("crashTracking");
        crashTracking = crashTrackingJson == null ? null : new CrashTrackingJson(crashTrackingJson);
        JSONObject swipe2UpsellJson = json.optJSONObject("swipe2Upsell");
        swipe2Upsell = swipe2UpsellJson == null ? null : new Swipe2UpsellJson(swipe2UpsellJson);
    }

    /**
     * The whole document as it was answered.
     */
    public JSONObject getJson() {
        return json;
    }

    public CrashTrackingJson getCrashTracking() {
        return crashTracking;
    }

    public Swipe2UpsellJson getSwipe2Upsell() {
        return swipe2Upsell;
    }
}
