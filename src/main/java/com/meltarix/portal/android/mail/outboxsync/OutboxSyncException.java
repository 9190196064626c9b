package com.meltarix.portal.android.mail.outboxsync;

/**
 * An outbox sync that failed for good, reported as a handled crash with its cause.
 */
public class OutboxSyncException extends Exception {

    public OutboxSyncException(Exception cause) {
        super(cause);
    }
}
