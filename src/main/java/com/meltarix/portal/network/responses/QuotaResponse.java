package com.meltarix.portal.network.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The mail storage of an account, in bytes.
 */
public class QuotaResponse {

    @JsonProperty("maxSize")
    private long maxSize;
    @JsonProperty("currentSize")
    private long currentSize;

    public long getMaxSize() {
        return maxSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }
}
