package com.meltarix.portal.android.mail.outboxsync.operation.exception;

/**
 * A send that failed for a reason that passes (no network, the server busy); the mail stays in the
 * outbox for the next try.
 */
public class NonPermanentException extends Exception {

    public NonPermanentException(Throwable cause) {
        super(cause);
    }
}
