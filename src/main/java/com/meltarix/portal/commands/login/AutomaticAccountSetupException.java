package com.meltarix.portal.commands.login;

import com.meltarix.portal.android.lib.commands.CommandException;

/**
 * The account could not be set up. The error type: 0 wrong credentials, 1 network error, 2 the
 * address cannot be set up automatically, 3 other error, 4 user locked, 5 account already exists,
 * 6 SSL handshake error, 7 SSL date error, 8 use the authorization code grant (the brand is given),
 * 9 the signed-in account is not the one asked for, 10 the address of the device is blocked.
 */
public class AutomaticAccountSetupException extends CommandException {

    private final int errorType;
    private final String eueBrand;

    public AutomaticAccountSetupException(int errorType) {
        this(errorType, null);
    }

    public AutomaticAccountSetupException(int errorType, String eueBrand) {
        super("Automatic account setup failed with error type " + errorType);
        this.errorType = errorType;
        this.eueBrand = eueBrand;
    }

    public int getErrorType() {
        return errorType;
    }

    /**
     * The brand to start the authorization code grant with (error type 8), else null.
     */
    public String getEueBrand() {
        return eueBrand;
    }
}
