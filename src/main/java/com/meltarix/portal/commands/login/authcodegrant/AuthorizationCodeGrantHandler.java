package com.meltarix.portal.commands.login.authcodegrant;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.UUID;

import de.web.mobile.android.mail.R;

/**
 * Starts the authorization code grant at the sign-in service and reads its redirect. The grant's
 * state, with the address and brand it was started for, is kept until the redirect comes back.
 */
public class AuthorizationCodeGrantHandler {

    private static final String FILE = "authorization_code_grant";

    private final Context context;

    public AuthorizationCodeGrantHandler(Context context) {
        this.context = context;
    }

    /**
     * The sign-in page to open in the browser.
     */
    public Uri startAuthorizationCodeGrant(String email, String redirectUri, String brand) {
        String state = UUID.randomUUID().toString();
        storage().edit()
                .putString(state + ".email", email)
                .putString(state + ".brand", brand)
                .apply();
        return Uri.parse(context.getString(R.string.sign_in_url) + "authorize").buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", context.getString(R.string.sign_in_client_id))
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("login_hint", email)
                .appendQueryParameter("state", state)
                .build();
    }

    /**
     * The code of a redirect to the redirect URI whose state this handler issued; the state is used up.
     */
    public AuthorizationCodeContainer parseRedirect(Uri uri, String redirectUri) throws AuthorizationCodeGrantException {
        if (!uri.toString().startsWith(redirectUri)) {
            throw new AuthorizationCodeGrantException("Not a redirect to " + redirectUri);
        }
        String error = uri.getQueryParameter("error");
        if (error != null) {
            throw new AuthorizationCodeGrantException("The sign-in refused the grant: " + error);
        }
        String state = uri.getQueryParameter("state");
        String code = uri.getQueryParameter("code");
        String email = state == null ? null : storage().getString(state + ".email", null);
        if (code == null || email == null) {
            throw new AuthorizationCodeGrantException("The redirect has no code or an unknown state");
        }
        String brand = storage().getString(state + ".brand", null);
        storage().edit().remove(state + ".email").remove(state + ".brand").apply();
        return new AuthorizationCodeContainer(code, email, brand);
    }

    private SharedPreferences storage() {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
