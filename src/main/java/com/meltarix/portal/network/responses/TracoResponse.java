package com.meltarix.portal.network.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The user's tracking consents, as consent strings in the ad industry's TC and AC formats.
 */
public class TracoResponse {

    @JsonProperty("tcString")
    private String tcString;
    @JsonProperty("acString")
    private String acString;

    public String getTcString() {
        return tcString;
    }

    public String getAcString() {
        return acString;
    }
}
