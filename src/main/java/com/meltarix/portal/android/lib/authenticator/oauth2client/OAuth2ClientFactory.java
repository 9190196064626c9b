package com.meltarix.portal.android.lib.authenticator.oauth2client;

import android.content.Context;

import de.web.mobile.android.mail.R;

/**
 * The endpoints of the login service that the app's OAuth2 clients talk to, from the server
 * settings.
 */
public class OAuth2ClientFactory {

    private final Context context;

    public OAuth2ClientFactory(Context context) {
        this.context = context;
    }

    /**
     * Where an account's mobile context is loaded from.
     */
    public String contextEndpoint() {
        return context.getString(R.string.mobile_context_url);
    }
}
