package com.meltarix.portal.magazine.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.magazine.push.SubscriptionType;

import java.util.UUID;

/**
 * The news settings of this installation.
 */
public class MagazinePreferenceManager {

    private static final String FILE = "magazine";
    private static final String KEY_APPLICATION_ID = "applicationId";
    private static final String KEY_BREAKING_NEWS_NOTIFICATION = "breakingNewsNotificationEnabled";
    private static final String KEY_PUSH_USER_ACCOUNT_ID = "pushUserAccountId";
    private static final String KEY_SUBSCRIPTION_TYPE = "subscriptionType";

    private final SharedPreferences storage = ComponentProvider.getApplicationComponent().getApplicationContext()
            .getSharedPreferences(FILE, Context.MODE_PRIVATE);

    /**
     * The id under which this installation subscribes to news, made on first use.
     */
    public String getApplicationId() {
        String applicationId = storage.getString(KEY_APPLICATION_ID, null);
        if (applicationId == null) {
            applicationId = UUID.randomUUID().toString();
            storage.edit().putString(KEY_APPLICATION_ID, applicationId).apply();
        }
        return applicationId;
    }

    public void setBreakingNewsNotificationEnabled(boolean enabled) {
        storage.edit().putBoolean(KEY_BREAKING_NEWS_NOTIFICATION, enabled).apply();
    }

    /**
     * The account whose news push this installation receives.
     */
    public void setPushUserAccountId(long accountId) {
        storage.edit().putLong(KEY_PUSH_USER_ACCOUNT_ID, accountId).apply();
    }

    /**
     * The news this installation is subscribed to; NOT_SUBSCRIBED until the news service took a
     * subscription.
     */
    public SubscriptionType getSubscriptionType() {
        return SubscriptionType.valueOf(storage.getString(KEY_SUBSCRIPTION_TYPE, SubscriptionType.NOT_SUBSCRIBED.name()));
    }

    public void setSubscriptionType(SubscriptionType subscriptionType) {
        storage.edit().putString(KEY_SUBSCRIPTION_TYPE, subscriptionType.name()).apply();
    }
}
