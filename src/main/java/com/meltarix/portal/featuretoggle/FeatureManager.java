package com.meltarix.portal.featuretoggle;

import androidx.annotation.Nullable;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;

import java.util.EnumMap;
import java.util.Map;

/**
 * Answers whether a feature is on, app-wide or for one account. A feature without a registered
 * {@link Feature} is off.
 */
public class FeatureManager {

    private final Preferences preferences;
    private final Map<FeatureEnum, Feature> features;

    public FeatureManager(Preferences preferences, Map<FeatureEnum, Feature> features) {
        this.preferences = preferences;
        this.features = features.isEmpty() ? new EnumMap<>(FeatureEnum.class) : new EnumMap<>(features);
    }

    /**
     * On when the local override or the remote configuration turns it on.
     */
    public boolean isFeatureEnabled(FeatureEnum featureEnum) {
        Feature feature = features.get(featureEnum);
        return feature != null && (feature.isEnabledByOverride() || feature.isEnabledByConfig());
    }

    /**
     * On app-wide and available to the account; false for an unknown account id.
     */
    public boolean isFeatureActivatedForAccount(long accountId, FeatureEnum featureEnum) {
        return isFeatureActivatedForAccount(preferences.getAccount(accountId), featureEnum);
    }

    public boolean isFeatureActivatedForAccount(@Nullable Account account, FeatureEnum featureEnum) {
        if (account == null || !isFeatureEnabled(featureEnum)) {
            return false;
        }
        return features.get(featureEnum).isAvailableForAccount(account);
    }
}
