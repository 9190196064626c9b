package com.meltarix.android.pgp.trinity.rest.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The account's PGP settings as the PGP service keeps them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PGPSettings {

    @JsonProperty("pgpEnabled")
    private boolean pgpEnabled;

    public boolean isPgpEnabled() {
        return pgpEnabled;
    }
}
