package com.meltarix.portal.core.exception;

/**
 * A mail operation against the server or the local store failed.
 */
public class MessagingException extends Exception {

    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Throwable cause) {
        super(message, cause);
    }
}
