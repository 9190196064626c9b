package com.meltarix.portal.consents;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltarix.portal.injection.ComponentProvider;

/**
 * Tells which tracking and advertising consents the user gave, per account.
 */
public class ConsentStatusProvider {

    static final String PREFERENCES_NAME = "consent_status";
    static final String KEY_TC_STRING = "tc_string_";
    static final String KEY_AC_STRING = "ac_string_";

    /**
     * The additional-consent string the account's user gave; null where no consent was given.
     */
    public String getAcString(long accountId) {
        return preferences().getString(KEY_AC_STRING + accountId, null);
    }

    /**
     * The transparency-and-consent string the account's user gave; null where no consent was given.
     */
    public String getTcString(long accountId) {
        return preferences().getString(KEY_TC_STRING + accountId, null);
    }

    private SharedPreferences preferences() {
        return ComponentProvider.getApplicationComponent().getMailApplication()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
