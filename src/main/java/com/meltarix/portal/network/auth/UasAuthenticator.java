package com.meltarix.portal.network.auth;

import com.meltarix.portal.android.lib.LoginException;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.rest.PacExposer;

/**
 * The login of accounts that sign in without OAuth2: it opens a session and hands back the mobile
 * context of that session.
 */
public interface UasAuthenticator {

    PacExposer createSession() throws LoginException, RequestException;
}
