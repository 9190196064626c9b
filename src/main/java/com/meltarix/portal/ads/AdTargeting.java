package com.meltarix.portal.ads;

/**
 * What an ad request tells the ad server about the place, the user and the consents given.
 */
public class AdTargeting {

    /**
     * The gender the user gave in their profile.
     */
    public enum Gender {
        MALE, FEMALE, UNKNOWN;

        /**
         * The gender named by the user data (case ignored); null when none or another value is named.
         */
        public static Gender fromUserData(String value) {
            for (Gender gender : values()) {
                if (gender.name().equalsIgnoreCase(value)) {
                    return gender;
                }
            }
            return null;
        }
    }

    private final String section;
    private final String categoryType;
    private final boolean adFree;
    private final String hashedAccountId;
    private final String advertisingId;
    private final String tagId;
    private final int optOut;
    private final String accountBrand;
    private final String acString;
    private final String tcString;
    private final String postalCode;
    private final String countryIso;
    private final Gender gender;
    private final String birthdate;

    /**
     * @param advertisingId the device's advertising id; null where none is known
     * @param optOut 1 when the user opted out of targeted advertising
     * @param birthdate yyyy-MM-dd
     */
    public AdTargeting(String section, String categoryType, boolean adFree, String hashedAccountId,
                       String advertisingId, String tagId, int optOut, String accountBrand, String acString,
                       String tcString, String postalCode, String countryIso, Gender gender, String birthdate) {
        this.section = section;
        this.categoryType = categoryType;
        this.adFree = adFree;
        this.hashedAccountId = hashedAccountId;
        this.advertisingId = advertisingId;
        this.tagId = tagId;
        this.optOut = optOut;
        this.accountBrand = accountBrand;
        this.acString = acString;
        this.tcString = tcString;
        this.postalCode = postalCode;
        this.countryIso = countryIso;
        this.gender = gender;
        this.birthdate = birthdate;
    }

    public String getSection() {
        return section;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public boolean isAdFree() {
        return adFree;
    }

    public String getHashedAccountId() {
        return hashedAccountId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getTagId() {
        return tagId;
    }

    public int getOptOut() {
        return optOut;
    }

    public String getAccountBrand() {
        return accountBrand;
    }

    public String getAcString() {
        return acString;
    }

    public String getTcString() {
        return tcString;
    }

    public String getPostalCode() {
        return postalCode;
    }

    /**
     * The country code and the postal code, e.g. "de12345"; null without a postal code.
     */
    public String getCountryAndPostalCode() {
        if (postalCode == null) {
            return null;
        }
        return (countryIso == null ? "" : countryIso) + postalCode;
    }

    /**
     * {@link Gender#UNKNOWN} where the user gave none.
     */
    public Gender getGender() {
        return gender == null ? Gender.UNKNOWN : gender;
    }

    public String getBirthdate() {
        return birthdate;
    }

    /**
     * Whether the birthdate gives an age.
     */
    public boolean hasAge() {
        return getAge() >= 0;
    }

    /**
     * The user's age in whole years today, from the birthdate; -1 without a readable one.
     */
    public int getAge() {
        if (birthdate == null) {
            return -1;
        }
        try {
            java.time.LocalDate born = java.time.LocalDate.parse(birthdate);
            return java.time.Period.between(born, java.time.LocalDate.now()).getYears();
        } catch (java.time.format.DateTimeParseException e) {
            return -1;
        }
    }
}
