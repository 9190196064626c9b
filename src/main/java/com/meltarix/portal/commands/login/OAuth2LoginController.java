package com.meltarix.portal.commands.login;

import android.content.Context;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.LoginException;
import com.meltarix.portal.commands.login.authcodegrant.AuthorizationCodeContainer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import de.web.mobile.android.mail.R;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Signs accounts in at the OAuth2 sign-in service named in the server settings, with the password
 * grant or the authorization code grant, and gives the account the access token it issues.
 * A refused password ends in a LoginException (status 0, reason 20; a locked account reason 21),
 * an address the service does not hold in an AutomaticAccountSetupException of type 2, a password
 * sign-in that the service answers with its demand for the authorization code grant in one of
 * type 8 with the brand it names.
 */
public class OAuth2LoginController implements RestLoginController {

    private static final String ERROR_INVALID_GRANT = "invalid_grant";
    private static final String ERROR_ACCOUNT_LOCKED = "account_locked";
    private static final String ERROR_UNKNOWN_ACCOUNT = "unknown_account";
    private static final String ERROR_USE_AUTHORIZATION_CODE_GRANT = "use_authorization_code_grant";

    private final Context context;
    private final OkHttpClient okHttpClient;

    public OAuth2LoginController(Context context, OkHttpClient okHttpClient) {
        this.context = context;
        this.okHttpClient = okHttpClient;
    }

    @Override
    public void login(Account account, String email, String password)
            throws IOException, LoginException, AutomaticAccountSetupException {
        requestToken(account, new FormBody.Builder()
                .add("grant_type", "password")
                .add("client_id", context.getString(R.string.sign_in_client_id))
                .add("username", email)
                .add("password", password)
                .build());
    }

    public void login(Account account, AuthorizationCodeContainer authorizationCodeContainer)
            throws IOException, LoginException, AutomaticAccountSetupException {
        requestToken(account, new FormBody.Builder()
                .add("grant_type", "authorization_code")
                .add("client_id", context.getString(R.string.sign_in_client_id))
                .add("code", authorizationCodeContainer.getAuthorizationCode())
                .add("redirect_uri", context.getString(R.string.sign_in_redirect_uri))
                .build());
    }

    private void requestToken(Account account, FormBody form)
            throws IOException, LoginException, AutomaticAccountSetupException {
        Request request = new Request.Builder()
                .url(context.getString(R.string.sign_in_url) + "token")
                .post(form)
                .build();
        try (Response response = okHttpClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            JSONObject answer = new JSONObject(body == null ? "{}" : body.string());
            if (response.isSuccessful()) {
                account.setAccessToken(answer.getString("access_token"));
                account.setAccessTokenExpiryTime(System.currentTimeMillis() + answer.optLong("expires_in", 0) * 1000);
                return;
            }
            String error = answer.optString("error");
            if (ERROR_UNKNOWN_ACCOUNT.equals(error)) {
                throw new AutomaticAccountSetupException(2);
            } else if (ERROR_USE_AUTHORIZATION_CODE_GRANT.equals(error)) {
                throw new AutomaticAccountSetupException(8, answer.optString("brand"));
            } else if (ERROR_ACCOUNT_LOCKED.equals(error)) {
                throw new LoginException("Account locked", 0, 21);
            } else if (ERROR_INVALID_GRANT.equals(error)) {
                throw new LoginException("Credentials refused", 0, 20);
            }
            throw new LoginException("Sign-in answered " + response.code() + " " + error, response.code(), 0);
        } catch (JSONException e) {
            throw new IOException("Unreadable answer of the sign-in service", e);
        }
    }
}
