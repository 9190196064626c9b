package com.meltarix.portal.android.mail.login.view;

import androidx.annotation.Nullable;

/**
 * Why adding an account failed, as the login screen tells the user.
 */
public class AccountSetupException extends Exception {

    /**
     * The kinds of failure the login screen has a text for.
     */
    public enum ErrorType {
        TYPE_WRONG_CREDENTIALS,
        TYPE_NETWORK_ERROR,
        TYPE_AUTOMATIC_SETUP_UNSUPPORTED,
        TYPE_GENERIC_ERROR,
        TYPE_USER_LOCKED,
        TYPE_ACCOUNT_ALREADY_EXISTS,
        TYPE_SSL_HANDSHAKE_ERROR,
        TYPE_SSL_DATE_ERROR,
        TYPE_USE_AUTHORIZATION_CODE_GRANT,
        TYPE_ACCOUNT_MISSMATCH,
        TYPE_IP_BLOCKED
    }

    private final ErrorType errorType;
    private final String brand;

    public AccountSetupException(ErrorType errorType) {
        this(errorType, null);
    }

    public AccountSetupException(ErrorType errorType, @Nullable String brand) {
        super(errorType.name());
        this.errorType = errorType;
        this.brand = brand;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    /**
     * The brand to start the authorization code grant with, for TYPE_USE_AUTHORIZATION_CODE_GRANT.
     */
    @Nullable
    public String getBrand() {
        return brand;
    }
}
