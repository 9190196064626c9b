package com.meltarix.portal.android.lib.requestflow;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import com.meltarix.portal.android.lib.LoginException;
import com.meltarix.portal.android.lib.RequestException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One request to a service of the mobile context, sent with the access token of the service's
 * scope as "Authorization: Bearer …". The context is loaded first when it is missing or does not
 * offer the service yet. When the server refuses the token (401), the token is dropped, the context
 * loaded again with a fresh one and the request sent once more; a login that is refused there
 * ends in {@link LoginException}. A failed connection ends in RequestException with the
 * IOException as cause.
 */
public abstract class RetrofitRequestFlow<T> {

    private final LoginSession loginSession;
    private final AccessTokenProvider accessTokenProvider;

    protected RetrofitRequestFlow(LoginSession loginSession, AccessTokenProvider accessTokenProvider) {
        this.loginSession = loginSession;
        this.accessTokenProvider = accessTokenProvider;
    }

    /**
     * @param accessToken the value of the Authorization header
     */
    public abstract Call<T> request(String accessToken);

    public abstract String getOAuthScope();

    /**
     * Whether the service of this request has been built from the context.
     */
    public abstract boolean isRequestReady();

    public Response<T> execute() throws RequestException {
        int version = loginSession.getVersion();
        if (!loginSession.isMobileContextAvailable() || !isRequestReady()) {
            loadContext(version);
        }
        if (!isRequestReady()) {
            throw new RequestException("The mobile context offers no service for this request");
        }
        version = loginSession.getVersion();
        Response<T> response = send();
        if (response.code() == 401) {
            accessTokenProvider.invalidateTokenOfScope(getOAuthScope());
            loadContext(version);
            response = send();
        }
        return response;
    }

    // Loads the context unless another request has loaded it since the given version was read.
    private void loadContext(int version) throws RequestException {
        synchronized (loginSession.getLock()) {
            if (loginSession.getVersion() == version) {
                loginSession.requestMobileContext();
            }
        }
    }

    private Response<T> send() throws RequestException {
        String token;
        try {
            token = accessTokenProvider.provideAccessToken(getOAuthScope());
        } catch (AuthenticatorException e) {
            loginSession.handleTokenInvalidException(e);
            throw new RequestException("No access token", e);
        } catch (OperationCanceledException | IOException e) {
            throw new RequestException("No access token", e);
        }
        try {
            return request("Bearer " + token).execute();
        } catch (IOException e) {
            throw new RequestException("Request failed", e);
        }
    }
}
