package com.meltarix.portal.android.lib;

/**
 * A server request that could not be made or completed: no connection, no service for it in the
 * mobile context, or an answer the caller cannot use. The cause, when there is one, says which.
 */
public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
