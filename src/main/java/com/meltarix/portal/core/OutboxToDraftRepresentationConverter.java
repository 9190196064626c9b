package com.meltarix.portal.core;

import com.meltarix.portal.android.mail.draftsync.DraftRepresentation;
import com.meltarix.portal.android.mail.draftsync.enums.DraftPriority;
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxMailRepresentation;
import com.meltarix.portal.util.TimeProvider;

/**
 * Turns an outbox mail the server refused into a new draft of its account, created now, with the
 * outbox mail's addresses, subject, priority and preview.
 */
public class OutboxToDraftRepresentationConverter {

    private final TimeProvider timeProvider;

    public OutboxToDraftRepresentationConverter(TimeProvider timeProvider) {
        this.timeProvider = timeProvider;
    }

    public DraftRepresentation convertToDraftRepresentation(OutboxMailRepresentation mail, boolean hasAttachments) {
        return new DraftRepresentation(
                mail.getAccountId(),
                mail.getSubject(),
                mail.getSender(),
                mail.getFrom(),
                mail.getTo(),
                mail.getCc(),
                mail.getBcc(),
                timeProvider.getCurrentTimeMillis(),
                DraftPriority.fromPriorityInt(mail.getPriority().getPriorityInt()),
                mail.getPreviewText(),
                hasAttachments);
    }
}
