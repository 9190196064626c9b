package com.meltarix.portal.account;

import com.meltarix.portal.android.lib.RequestException;

/**
 * No account has the uuid a request was made for: it was never added or has been removed.
 */
public class AccountUnavailableException extends RequestException {

    public AccountUnavailableException(String uuid) {
        super("No account with uuid " + uuid);
    }
}
