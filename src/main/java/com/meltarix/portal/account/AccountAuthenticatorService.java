/*
 * Binds the system account manager to an authenticator that supports only adding an account, and
 * answers that request with an intent for the login screen instead of creating the account. The
 * service builds one authenticator when it is created and hands its binder to each bind. Every
 * other authenticator request throws.
 */
package com.meltarix.portal.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.meltarix.portal.android.mail.login.view.LoginActivity;

/**
 * The authenticator of the app's system accounts (the account type the sync adapters run for),
 * which the app adds when a mail account is set up ({@link Account#getLazyAndroidAccount}). An
 * account added from the system's settings goes to the login; the app keeps no credentials there.
 */
public class AccountAuthenticatorService extends Service {

    /**
     * Set in onCreate, which the system runs before any onBind, so onBind can use it without a
     * null check.
     */
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    /**
     * Answers the account manager's requests for the service. The context is the service itself,
     * used only to build the login intent.
     */
    static class Authenticator extends AbstractAccountAuthenticator {

        private final Context context;

        Authenticator(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) {
            Bundle result = new Bundle();
            // A result holding KEY_INTENT makes the account manager start that activity rather
            // than finish with an added account. No account is added here, and the account type,
            // features and options are ignored.
            result.putParcelable(AccountManager.KEY_INTENT, new Intent(context, LoginActivity.class));
            return result;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // Every request below, besides addAccount, throws. A caller asking for properties,
            // credentials, tokens, labels or features gets an error instead of a result.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, android.accounts.Account account,
                                         Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, android.accounts.Account account,
                                   String authTokenType, Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, android.accounts.Account account,
                                        String authTokenType, Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, android.accounts.Account account,
                                  String[] features) {
            throw new UnsupportedOperationException();
        }
    }
}
