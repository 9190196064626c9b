package com.meltarix.portal.magazine.push;

/**
 * How the user gets breaking news: as notifications, as a badge on the news tab, or not at all.
 */
public enum SubscriptionType {
    NOTIFICATION("notification"),
    NEWS_BADGE("badge"),
    NOT_SUBSCRIBED("none");

    private final String stringType;

    SubscriptionType(String stringType) {
        this.stringType = stringType;
    }

    /**
     * The name of the type on the news service.
     */
    public String getStringType() {
        return stringType;
    }
}
