package com.meltarix.portal.network.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * What the user told the provider about themselves, as far as the app uses it: for ad targeting
 * and for the opt-out of it.
 */
public class UserDataResponse {

    @JsonProperty("hashedAccountId")
    private String hashedAccountId;
    @JsonProperty("gender")
    private String gender;
    @JsonProperty("birthDate")
    private String birthDate;
    @JsonProperty("zipCode")
    private String zipCode;
    @JsonProperty("countryIso")
    private String countryIso;
    @JsonProperty("tgpOptOut")
    private int tgpOptOut;

    public String getHashedAccountId() {
        return hashedAccountId;
    }

    public String getGender() {
        return gender;
    }

    /**
     * yyyy-MM-dd.
     */
    public String getBirthDate() {
        return birthDate;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCountryIso() {
        return countryIso;
    }

    /**
     * 1 when the user opted out of targeted advertising.
     */
    public int getTgpOptOut() {
        return tgpOptOut;
    }
}
