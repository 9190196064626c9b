package com.meltarix.portal.android.mail.outboxsync.operation.exception;

/**
 * The server refused a mail. {@link #getErrorCode()} is the server's code, as
 * MailSentErrorType.parseErrorMessage reads it.
 */
public class MailSendRejectedException extends Exception {

    private final String errorCode;

    public MailSendRejectedException(String errorCode) {
        super(errorCode);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
