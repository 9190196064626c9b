package com.meltarix.portal.network.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Mail headers, newest first unless the request asked for another order.
 */
public class RestMessagesHeadersListResponse {

    @JsonProperty("mails")
    private List<RestMessageHeaderResponse> mails;

    public List<RestMessageHeaderResponse> getMails() {
        return mails;
    }
}
