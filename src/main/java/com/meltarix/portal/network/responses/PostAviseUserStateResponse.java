package com.meltarix.portal.network.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Where the account stands with the post notice service (announcements of letters by mail).
 */
public class PostAviseUserStateResponse {

    @JsonProperty("userState")
    private String userState;

    public String getUserState() {
        return userState;
    }
}
