package com.meltarix.portal.featuretoggle;

/**
 * The features that can be switched on and off by configuration, override or account.
 */
public enum FeatureEnum {
    CONVERSATIONS_CATEGORY,
    GOOGLE_INBOX_AD,
    SCREEN_TIME_ANALYTICS,
    BREAKING_NEWS_ALWAYS_SUBSCRIBED,
    POST_AVISE,
    ENERGY_SMART_VIEW,
    NEWSLETTER_SMART_VIEW,
    NEWSLETTER_SMART_VIEW_TEASER,
    SOCIAL_MEDIA_CATEGORY,
    TNT_SMART_VIEW,
    TNT_PARCEL_TRACKING
}
