package com.meltarix.portal.cocosconfig.network;

import org.json.JSONObject;

/**
 * The remote configuration document as the configuration server sends it; a block the document
 * lacks is null.
 */
public class ConfigDocument {

    private final CrashTrackingJson crashTracking;

    public ConfigDocument(JSONObject json) {
        JSONObject crashTrackingJson = json.optJSONObject("crashTracking");
        crashTracking = crashTrackingJson == null ? null : new CrashTrackingJson(crashTrackingJson);
    }

    public CrashTrackingJson getCrashTracking() {
        return crashTracking;
    }
}
