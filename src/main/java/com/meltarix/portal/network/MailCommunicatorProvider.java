package com.meltarix.portal.network;

import android.content.Context;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.AccountUnavailableException;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.lib.authenticator.oauth2client.OAuth2ClientFactory;
import com.meltarix.portal.android.lib.requestflow.AccessTokenProvider;
import com.meltarix.portal.android.lib.requestflow.MobileContextProvider;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Hands out one MailCommunicator per account, made on first use and kept while the account exists.
 * Accounts sign in with OAuth2: the communicator sends the account's access token and loads its
 * mobile context from the endpoint in the server settings.
 */
public class MailCommunicatorProvider {

    private final Context context;
    private final Preferences preferences;
    private final OkHttpClient okHttpClient;
    private final Map<String, MailCommunicator> communicators = new HashMap<>();

    public MailCommunicatorProvider(Context context, Preferences preferences, OkHttpClient okHttpClient) {
        this.context = context;
        this.preferences = preferences;
        this.okHttpClient = okHttpClient;
    }

    /**
     * @throws AccountUnavailableException when no account has this uuid
     */
    public synchronized MailCommunicator getMailCommunicator(String uuid) throws AccountUnavailableException {
        Account account = preferences.getAccount(uuid);
        if (account == null) {
            communicators.remove(uuid);
            throw new AccountUnavailableException(uuid);
        }
        MailCommunicator communicator = communicators.get(uuid);
        if (communicator == null) {
            AccessTokenProvider accessTokenProvider = new AccountAccessTokenProvider(account);
            communicator = new MailCommunicator(null, true, accessTokenProvider,
                    new MobileContextProvider(okHttpClient, accessTokenProvider), account,
                    new OAuth2ClientFactory(context));
            communicators.put(uuid, communicator);
        }
        return communicator;
    }
}
