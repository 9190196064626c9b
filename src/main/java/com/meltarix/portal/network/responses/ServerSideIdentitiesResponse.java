package com.meltarix.portal.network.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The sender identities that the server keeps for an account.
 */
public class ServerSideIdentitiesResponse {

    @JsonProperty("identities")
    private List<Identity> identities;

    public List<Identity> getIdentities() {
        return identities;
    }

    /**
     * One address the account can send from, with its display name.
     */
    public static class Identity {

        @JsonProperty("email")
        private String email;
        @JsonProperty("displayName")
        private String displayName;
        @JsonProperty("defaultIdentity")
        private boolean defaultIdentity;

        public String getEmail() {
            return email;
        }

        public String getDisplayName() {
            return displayName;
        }

        public boolean isDefaultIdentity() {
            return defaultIdentity;
        }
    }
}
