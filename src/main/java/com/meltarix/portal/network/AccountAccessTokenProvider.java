package com.meltarix.portal.network;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.LoginException;
import com.meltarix.portal.android.lib.requestflow.AccessToken;
import com.meltarix.portal.android.lib.requestflow.AccessTokenProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the OAuth2 access token that the sign-in stored on the account, for every scope. A token
 * handed out is kept per scope until it is invalidated; the next request for that scope reads the
 * account again, so a token renewed by a new sign-in is taken up. Without a token the account is
 * logged out (LoginException with status 0, reason 20).
 */
class AccountAccessTokenProvider implements AccessTokenProvider {

    private final Account account;
    private final Map<String, AccessToken> tokens = new HashMap<>();

    AccountAccessTokenProvider(Account account) {
        this.account = account;
    }

    @Override
    public synchronized String provideAccessToken(String scope) throws LoginException {
        AccessToken token = tokens.get(scope);
        if (token == null) {
            if (account.getAccessToken() == null) {
                throw new LoginException("No access token for " + account.getLoginName(), 0, 20);
            }
            token = new AccessToken(account.getAccessToken(), account.getAccessTokenExpiryTime());
            tokens.put(scope, token);
        }
        return token.getToken();
    }

    @Override
    public synchronized AccessToken provideAccessTokenDetails(String scope) {
        return tokens.get(scope);
    }

    @Override
    public synchronized void invalidateTokenOfScope(String scope) {
        tokens.remove(scope);
    }

    @Override
    public synchronized void invalidateAllAccessTokens() {
        tokens.clear();
    }
}
