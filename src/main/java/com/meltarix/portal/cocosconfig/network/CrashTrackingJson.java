package com.meltarix.portal.cocosconfig.network;

import org.json.JSONObject;

/**
 * The document's "crashTracking" block: which crash tracker to use, where it reports to and
 * whether handled crashes are reported too. Missing texts are null, a missing flag is false.
 */
public class CrashTrackingJson {

    private final String crashTrackingType;
    private final String crashTrackingUrl;
    private final boolean reportHandledCrashesEnabled;

    CrashTrackingJson(JSONObject json) {
        crashTrackingType = json.isNull("crashTrackingType") ? null : json.optString("crashTrackingType");
        crashTrackingUrl = json.isNull("crashTrackingUrl") ? null : json.optString("crashTrackingUrl");
        reportHandledCrashesEnabled = json.optBoolean("reportHandledCrashesEnabled", false);
    }

    public String getCrashTrackingType() {
        return crashTrackingType;
    }

    public String getCrashTrackingUrl() {
        return crashTrackingUrl;
    }

    public boolean getReportHandledCrashesEnabled() {
        return reportHandledCrashesEnabled;
    }
}
