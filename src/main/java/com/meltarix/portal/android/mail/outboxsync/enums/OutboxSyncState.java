package com.meltarix.portal.android.mail.outboxsync.enums;

/**
 * Where an outbox mail stands. Stored as its ordinal: {@link #SENDING} is 1, the value the outbox
 * DAO keeps from deletion.
 */
public enum OutboxSyncState {
    /** Waits for the next send. */
    QUEUED,
    /** Being sent now. */
    SENDING,
    /** The server refused it for good. */
    FAILED
}
