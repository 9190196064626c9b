/*
 * Builds commands that post a password grant to the sign-in URL. On success, a command stores the
 * returned access token and its expiry on the account and saves the account. A refused password
 * becomes a LoginException, and any other failure, including network and JSON errors, becomes a
 * RequestException.
 */
package com.meltarix.portal.ui.login.reenter;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.lib.LoginException;
import com.meltarix.portal.android.lib.RequestException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Makes the commands that check a new password: each posts the account's login name and the
 * password to the sign-in URL (an OAuth2 password grant) and, when the sign-in answers with an
 * access token, stores it on the account and clears its need for a password.
 */
public class ChangePasswordCommandProvider {

    private final Preferences preferences;
    private final OkHttpClient okHttpClient;
    private final String signInUrl;

    public ChangePasswordCommandProvider(Preferences preferences, OkHttpClient okHttpClient, String signInUrl) {
        this.preferences = preferences;
        this.okHttpClient = okHttpClient;
        this.signInUrl = signInUrl;
    }

    /**
     * Nothing is sent until doCommand runs, and each run sends a new request.
     */
    public ChangePasswordCommand getChangePasswordCommand(Account account, String password) {
        return () -> {
            Request request = new Request.Builder()
                    .url(signInUrl)
                    .post(new FormBody.Builder()
                            .add("grant_type", "password")
                            .add("username", account.getLoginName())
                            .add("password", password)
                            .build())
                    .build();
            // execute blocks until the answer arrives. Try-with-resources closes the response on
            // every path.
            try (Response response = okHttpClient.newCall(request).execute()) {
                // 400 and 401 count as a refused password and are checked before success, so such
                // answers never reach the JSON parsing.
                if (response.code() == 400 || response.code() == 401) {
                    throw new LoginException("Password refused for " + account.getLoginName(), response.code(), 0);
                }
                ResponseBody body = response.body();
                // Any other non-2xx code, or a missing body, counts as a request failure.
                if (!response.isSuccessful() || body == null) {
                    throw new RequestException("Sign-in answered " + response.code());
                }
                JSONObject token = new JSONObject(body.string());
                // getString throws JSONException when access_token is missing, and the catch below
                // turns that into a RequestException.
                account.setAccessToken(token.getString("access_token"));
                long expiresIn = token.optLong("expires_in", 0);
                // expires_in is in seconds, so 3600 gives now plus 3,600,000 ms. A missing or
                // non-positive value stores 0.
                account.setAccessTokenExpiryTime(expiresIn > 0 ? System.currentTimeMillis() + expiresIn * 1000 : 0);
                account.setPasswordRequired(false);
                account.save(preferences);
            } catch (IOException | JSONException e) {
                throw new RequestException("Sign-in failed", e);
            }
        };
    }
}
