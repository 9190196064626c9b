package com.meltarix.portal.network.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Registers a push receiver for new mail in the given folders ("Folder/<id or type>").
 */
public class RegisterPushBody {

    @JsonProperty("pushReceiverUrn")
    private final String pushReceiverUrn;
    @JsonProperty("folderURIs")
    private final List<String> folderUris;

    public RegisterPushBody(String pushReceiverUrn, List<String> folderUris) {
        this.pushReceiverUrn = pushReceiverUrn;
        this.folderUris = folderUris;
    }
}
