package com.meltarix.portal.magazine.push;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Registers a push receiver of this installation for news of the given subscription type.
 */
public class NewsPushRegistrationBody {

    @JsonProperty("pushReceiverUrn")
    private final String pushReceiverUrn;
    @JsonProperty("appInstallId")
    private final String appInstallId;
    @JsonProperty("subscriptionType")
    private final String subscriptionType;

    public NewsPushRegistrationBody(String pushReceiverUrn, String appInstallId, SubscriptionType subscriptionType) {
        this.pushReceiverUrn = pushReceiverUrn;
        this.appInstallId = appInstallId;
        this.subscriptionType = subscriptionType.getStringType();
    }
}
