/*
 * Gathers a notice's display conditions into one JSON object. The object is filled once in the
 * constructor and returned as is by toJson, so changes a caller makes to the returned object show
 * in the filter.
 */
package com.meltarix.portal.pcl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where and for whom an in-app notice is shown; a null value does not restrict it.
 */
public class PCLDisplayFilter {

    private final JSONObject json = new JSONObject();

    public PCLDisplayFilter(String brand, String minAppVersion, String maxAppVersion, String location, String folder,
                            String accountUuid) {
        try {
            // JSONObject.put with a null value removes the key, so an unrestricted condition is
            // left out of the JSON rather than stored as null.
            json.put("brand", brand);
            json.put("minAppVersion", minAppVersion);
            json.put("maxAppVersion", maxAppVersion);
            json.put("location", location);
            json.put("folder", folder);
            json.put("accountUuid", accountUuid);
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked so the constructor's callers need
            // not handle it.
            throw new IllegalArgumentException(e);
        }
    }

    public JSONObject toJson() {
        return json;
    }
}
