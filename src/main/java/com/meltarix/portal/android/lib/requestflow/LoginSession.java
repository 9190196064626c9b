package com.meltarix.portal.android.lib.requestflow;

import com.meltarix.portal.android.lib.LoginException;
import com.meltarix.portal.android.lib.RequestException;

/**
 * The login state that the requests of one account share: the mobile context naming its services,
 * and a version that grows with every context loaded, so that concurrent requests load it once.
 */
public interface LoginSession {

    boolean isMobileContextAvailable();

    int getVersion();

    /**
     * The lock held while the context is loaded.
     */
    Object getLock();

    /**
     * Loads the mobile context and returns the new version.
     */
    int requestMobileContext() throws LoginException, RequestException;

    /**
     * Called when no access token could be had for a request.
     */
    void handleTokenInvalidException(Exception exchangeTokenException);
}
