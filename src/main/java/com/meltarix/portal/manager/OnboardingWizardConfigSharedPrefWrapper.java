package com.meltarix.portal.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How often the smart inbox onboarding wizard was shown, which decides whether it is offered again.
 */
public class OnboardingWizardConfigSharedPrefWrapper {

    static final String PREFERENCES_NAME = "onboarding_wizard_config";
    static final String KEY_SHOWN_COUNT = "shownCount";

    private final SharedPreferences preferences;

    public OnboardingWizardConfigSharedPrefWrapper(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The wizard counts as never shown again.
     */
    public void resetShownCount() {
        preferences.edit().remove(KEY_SHOWN_COUNT).apply();
    }
}
