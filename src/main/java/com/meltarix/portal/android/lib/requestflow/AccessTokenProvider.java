package com.meltarix.portal.android.lib.requestflow;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import com.meltarix.portal.android.lib.LoginException;

import java.io.IOException;

import androidx.annotation.Nullable;

/**
 * The access tokens of one account, by OAuth2 scope. An invalidated token is not handed out again:
 * the next request for its scope gets a fresh one.
 */
public interface AccessTokenProvider {

    String provideAccessToken(String scope)
            throws AuthenticatorException, OperationCanceledException, IOException, LoginException;

    /**
     * The token held for the scope with its expiry, or null when none is held.
     */
    @Nullable
    AccessToken provideAccessTokenDetails(String scope)
            throws AuthenticatorException, OperationCanceledException, IOException, LoginException;

    void invalidateTokenOfScope(String scope);

    void invalidateAllAccessTokens();
}
