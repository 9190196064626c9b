package com.meltarix.portal.core.restmail.sync;

/**
 * The mail server answered with an error status.
 */
public class ResponseCodeException extends Exception {

    public ResponseCodeException(String message, int httpCode) {
        super(message + ": HTTP " + httpCode);
    }
}
