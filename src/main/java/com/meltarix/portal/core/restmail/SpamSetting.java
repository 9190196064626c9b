package com.meltarix.portal.core.restmail;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * How strictly the server sorts an account's incoming mail into the spam folder.
 */
public class SpamSetting {

    @JsonProperty("spamFilterLevel")
    private String spamFilterLevel;

    /**
     * OFF, NORMAL or STRICT.
     */
    public String getSpamFilterLevel() {
        return spamFilterLevel;
    }
}
