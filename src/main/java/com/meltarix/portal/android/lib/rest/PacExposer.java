/*
 * Holds the mobile context as Jackson reads it from JSON. Each private field is filled from the
 * key its annotation names, and keys the class does not list are skipped instead of failing the
 * parse. Services come as pairs of a URI key and an access token hint key, and only payMail is a
 * JSON boolean. Nothing is checked or converted on the way in, so the getters return the raw
 * values and callers handle null themselves.
 */
package com.meltarix.portal.android.lib.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The mobile context of one account as the server sends it: the base URI and access token hint of
 * each service (a service without a URI is not offered to the account), and the account's switches
 * ("true" or "false" as text) and test groups. Any value may be missing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PacExposer {

    /**
     * Jackson writes each private field straight from the key in its annotation, so no setters are
     * needed. Renaming a field leaves the mapping alone; changing the annotation's text does not.
     */
    @JsonProperty("mailServiceBaseUri")
    private String mailServiceBaseUri;
    @JsonProperty("mailServiceAtHint")
    private String mailServiceAtHint;
    @JsonProperty("accountInfoBaseUri")
    private String accountInfoBaseUri;
    @JsonProperty("accountInfoAtHint")
    private String accountInfoAtHint;
    /**
     * Interception, magazine, permission service, post avise, traco, play-out, pgp and
     * track-and-trace have keys ending in "Uri" rather than "BaseUri". A key's text must match the
     * server's exactly.
     */
    @JsonProperty("interceptionUri")
    private String interceptionUri;
    @JsonProperty("interceptionAtHint")
    private String interceptionAtHint;
    @JsonProperty("mobsiBaseUri")
    private String mobsiBaseUri;
    @JsonProperty("mobsiAtHint")
    private String mobsiAtHint;
    @JsonProperty("mailPushBaseUri")
    private String mailPushBaseUri;
    @JsonProperty("mailPushAtHint")
    private String mailPushAtHint;
    @JsonProperty("newsPushBaseUri")
    private String newsPushBaseUri;
    @JsonProperty("newsPushAtHint")
    private String newsPushAtHint;
    @JsonProperty("newsBaseUri")
    private String newsBaseUri;
    @JsonProperty("newsAtHint")
    private String newsAtHint;
    @JsonProperty("magazineUri")
    private String magazineUri;
    @JsonProperty("magazineAtHint")
    private String magazineAtHint;
    @JsonProperty("permissionServiceUri")
    private String permissionServiceUri;
    @JsonProperty("permissionServiceAtHint")
    private String permissionServiceAtHint;
    /**
     * Post avise has two URIs, status and webpage, but only one hint key, and that key does not
     * follow the name of the status key.
     */
    @JsonProperty("postAviseStatusUri")
    private String postAviseStatusUri;
    @JsonProperty("postAviseAtHint")
    private String postAviseAtHint;
    @JsonProperty("postAviseWebpageUri")
    private String postAviseWebpageUri;
    @JsonProperty("tracoUri")
    private String tracoUri;
    @JsonProperty("tracoAtHint")
    private String tracoAtHint;
    @JsonProperty("openOfficeViewerBaseUri")
    private String openOfficeViewerBaseUri;
    @JsonProperty("openOfficeViewerAtHint")
    private String openOfficeViewerAtHint;
    @JsonProperty("permissionPlayOutUri")
    private String permissionPlayOutUri;
    @JsonProperty("permissionPlayOutAtHint")
    private String permissionPlayOutAtHint;
    /**
     * The pgp service brings one URI and two hints: pgpServiceAtHint for the service, and
     * pgpDirectoryAtHint, whose directory has no URI key in this class.
     */
    @JsonProperty("pgpServiceUri")
    private String pgpServiceUri;
    @JsonProperty("pgpServiceAtHint")
    private String pgpServiceAtHint;
    @JsonProperty("pgpDirectoryAtHint")
    private String pgpDirectoryAtHint;
    @JsonProperty("trackAndTraceV2ServiceUri")
    private String trackAndTraceV2ServiceUri;
    @JsonProperty("trackAndTraceV2AtHint")
    private String trackAndTraceV2AtHint;
    /**
     * From here on the values are switches and test groups, kept as the server's text. Nothing
     * here turns them into booleans, so a reader has to handle null as well as "true" and "false".
     */
    @JsonProperty("trackAndTraceV2IsActive")
    private String trackAndTraceV2IsActive;
    @JsonProperty("ordersIsActive")
    private String ordersIsActive;
    @JsonProperty("newslettersIsActive")
    private String newslettersIsActive;
    @JsonProperty("energyIsActive")
    private String energyIsActive;
    @JsonProperty("conversationIsActive")
    private String conversationIsActive;
    /**
     * Test group names are passed through unchanged, and the class places no rule on their
     * content.
     */
    @JsonProperty("conversationTestgroup")
    private String conversationTestgroup;
    @JsonProperty("socialMediaIsActive")
    private String socialMediaIsActive;
    @JsonProperty("socialMediaTestgroup")
    private String socialMediaTestgroup;
    /**
     * showAdvertising is a text switch like the IsActive keys, even though its name reads like a
     * flag.
     */
    @JsonProperty("showAdvertising")
    private String showAdvertising;
    /**
     * This is the only primitive field, so when the key is missing it keeps Java's default of
     * false.
     */
    @JsonProperty("payMail")
    private boolean payMail;

    public String getMailServiceBaseUri() {
        return mailServiceBaseUri;
    }

    public String getMailServiceAtHint() {
        return mailServiceAtHint;
    }

    public String getAccountInfoBaseUri() {
        return accountInfoBaseUri;
    }

    public String getAccountInfoAtHint() {
        return accountInfoAtHint;
    }

    public String getInterceptionUri() {
        return interceptionUri;
    }

    public String getInterceptionAtHint() {
        return interceptionAtHint;
    }

    public String getMobsiBaseUri() {
        return mobsiBaseUri;
    }

    public String getMobsiAtHint() {
        return mobsiAtHint;
    }

    public String getMailPushBaseUri() {
        return mailPushBaseUri;
    }

    public String getMailPushAtHint() {
        return mailPushAtHint;
    }

    public String getNewsPushBaseUri() {
        return newsPushBaseUri;
    }

    public String getNewsPushAtHint() {
        return newsPushAtHint;
    }

    public String getNewsBaseUri() {
        return newsBaseUri;
    }

    public String getNewsAtHint() {
        return newsAtHint;
    }

    public String getMagazineUri() {
        return magazineUri;
    }

    public String getMagazineAtHint() {
        return magazineAtHint;
    }

    public String getPermissionServiceUri() {
        return permissionServiceUri;
    }

    public String getPermissionServiceAtHint() {
        return permissionServiceAtHint;
    }

    public String getPostAviseStatusUri() {
        return postAviseStatusUri;
    }

    public String getPostAviseAtHint() {
        return postAviseAtHint;
    }

    public String getPostAviseWebpageUri() {
        return postAviseWebpageUri;
    }

    public String getTracoUri() {
        return tracoUri;
    }

    public String getTracoAtHint() {
        return tracoAtHint;
    }

    public String getOpenOfficeViewerBaseUri() {
        return openOfficeViewerBaseUri;
    }

    public String getOpenOfficeViewerAtHint() {
        return openOfficeViewerAtHint;
    }

    public String getPermissionPlayOutUri() {
        return permissionPlayOutUri;
    }

    public String getPermissionPlayOutAtHint() {
        return permissionPlayOutAtHint;
    }

    public String getPgpServiceUri() {
        return pgpServiceUri;
    }

    public String getPgpServiceAtHint() {
        return pgpServiceAtHint;
    }

    public String getPgpDirectoryAtHint() {
        return pgpDirectoryAtHint;
    }

    public String getTrackAndTraceV2ServiceUri() {
        return trackAndTraceV2ServiceUri;
    }

    public String getTrackAndTraceV2AtHint() {
        return trackAndTraceV2AtHint;
    }

    public String getTrackAndTraceV2IsActive() {
        return trackAndTraceV2IsActive;
    }

    public String getOrdersIsActive() {
        return ordersIsActive;
    }

    public String getNewslettersIsActive() {
        return newslettersIsActive;
    }

    public String getEnergyIsActive() {
        return energyIsActive;
    }

    public String getConversationIsActive() {
        return conversationIsActive;
    }

    public String getConversationTestgroup() {
        return conversationTestgroup;
    }

    public String getSocialMediaIsActive() {
        return socialMediaIsActive;
    }

    public String getSocialMediaTestgroup() {
        return socialMediaTestgroup;
    }

    /**
     * Without a get or is prefix this method is not a bean getter, so Jackson finds the
     * showAdvertising property only through the annotated field.
     */
    public String showAdvertising() {
        return showAdvertising;
    }

    /**
     * Returns false both when the server sends false and when it sends no payMail key, so the two
     * cases cannot be told apart here.
     */
    public boolean isPayMail() {
        return payMail;
    }
}
