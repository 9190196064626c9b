package com.meltarix.portal.network.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The consent layer the app has to show next, and from when (milliseconds since the epoch).
 */
public class NextForcedLayerResponse {

    @JsonProperty("layer")
    private String layer;
    @JsonProperty("showAt")
    private long showAt;

    public String getLayer() {
        return layer;
    }

    public long getShowAt() {
        return showAt;
    }
}
