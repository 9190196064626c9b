package com.meltarix.portal.network.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The new display name of one of the account's sender identities.
 */
public class ChangeServerSideIdentitiesBody {

    @JsonProperty("displayName")
    private final String displayName;

    public ChangeServerSideIdentitiesBody(String displayName) {
        this.displayName = displayName;
    }
}
