package com.meltarix.portal.commands.mail;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;

/**
 * Creates the mail commands that the syncs and the compose module run.
 */
public class CommandFactory {

    private static final String CLEAN_TOKEN_PREFERENCES = "com.meltarix.android.clean_refresh_token";

    public CommandFactory() {
    }

    /**
     * Drops what failed account setups left behind: the refresh token marks of accounts that are
     * not stored.
     */
    public void cleanAutomaticAccountSetupCommand() {
        ApplicationComponent component = ComponentProvider.getApplicationComponent();
        Preferences preferences = component.getPreferences();
        SharedPreferences marks = component.getApplicationContext()
                .getSharedPreferences(CLEAN_TOKEN_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = marks.edit();
        for (String key : marks.getAll().keySet()) {
            int end = key.indexOf('.');
            if (end > 0 && preferences.getAccount(key.substring(0, end)) == null) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
