package com.meltarix.portal.android.mail.outboxsync.enums;

/**
 * Where an outbox attachment comes from.
 */
public enum OutboxAttachmentSourceType {
    /** A file the user picked on the device. */
    LOCAL,
    /** An attachment of the quoted mail, still on the server. */
    FORWARDED
}
