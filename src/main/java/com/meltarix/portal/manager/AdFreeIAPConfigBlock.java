package com.meltarix.portal.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltarix.portal.cocosconfig.network.IapLandingPageVariant;

import org.json.JSONObject;

/**
 * The remote configuration's ad-free purchase block: whether the ad-free purchase is offered
 * ("adFreeIAP": {"purchasePossible": true}); not offered while nothing was downloaded.
 */
public class AdFreeIAPConfigBlock {

    static final String KEY_AD_FREE_IAP = "adFreeIAP";
    private static final String KEY_PURCHASE_POSSIBLE = "purchasePossible";

    private final SharedPreferences preferences;

    public AdFreeIAPConfigBlock(Context context) {
        preferences = context.getSharedPreferences(ConfigHandler.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean adFreePurchasePossible() {
        return preferences.getBoolean(KEY_AD_FREE_IAP + "." + KEY_PURCHASE_POSSIBLE, false);
    }

    public IapLandingPageVariant getLandingPageVariant() {
        return IapLandingPageVariant.DEFAULT;
    }

    /**
     * A document without the block leaves the stored state in force.
     */
    static void persistConfiguration(SharedPreferences preferences, JSONObject configDocument) {
        JSONObject block = configDocument.optJSONObject(KEY_AD_FREE_IAP);
        if (block != null) {
            preferences.edit().putBoolean(KEY_AD_FREE_IAP + "." + KEY_PURCHASE_POSSIBLE,
                    block.optBoolean(KEY_PURCHASE_POSSIBLE, false)).apply();
        }
    }
}
