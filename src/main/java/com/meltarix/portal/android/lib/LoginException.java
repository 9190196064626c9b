package com.meltarix.portal.android.lib;

/**
 * The login service refused the account. Status 0 means the account is logged out and has to sign
 * in again; the reason then tells why (20: login expired, 21: account locked).
 */
public class LoginException extends RequestException {

    private final int status;
    private final int reason;

    public LoginException(String message, int status, int reason) {
        super(message);
        this.status = status;
        this.reason = reason;
    }

    public int getStatus() {
        return status;
    }

    public int getReason() {
        return reason;
    }
}
