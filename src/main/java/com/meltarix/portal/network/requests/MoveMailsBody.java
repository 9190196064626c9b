package com.meltarix.portal.network.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Moves mails, named by their URIs ("Mail/<id>"), into one folder ("Folder/<id or type>").
 */
public class MoveMailsBody {

    @JsonProperty("mailURIs")
    private final List<String> mailUris;
    @JsonProperty("targetFolderURI")
    private final String targetFolderUri;

    public MoveMailsBody(List<String> mailUris, String targetFolderUri) {
        this.mailUris = mailUris;
        this.targetFolderUri = targetFolderUri;
    }
}
