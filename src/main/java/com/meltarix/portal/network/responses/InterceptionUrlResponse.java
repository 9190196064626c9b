package com.meltarix.portal.network.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A page the provider asks the user to see before going on (for example to confirm account data).
 */
public class InterceptionUrlResponse {

    @JsonProperty("id")
    private String id;
    @JsonProperty("url")
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
