package com.meltarix.portal.android.onlinestorage.utils;

import android.app.Activity;
import android.content.Intent;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.login.view.LoginActivity;

/**
 * Sends the user to the login where no account is signed in; the result comes back with request
 * code 500.
 */
public class LoginHelper {

    public static final int REQUEST_CODE_LOGIN = 500;

    private final Preferences preferences;

    public LoginHelper(Preferences preferences) {
        this.preferences = preferences;
    }

    public void startLoginActivityIfNoAccountAvailable(Activity activity, Intent intent) {
        if (preferences.getAccounts().length == 0) {
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_CODE_LOGIN);
        }
    }
}
