package com.meltarix.portal.android.mail.outboxsync;

import android.content.Intent;

import com.meltarix.portal.android.mail.outboxsync.operation.network.OutboxSyncServiceCommunicator;
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxAttachmentRepresentation;
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxMailRepresentation;

import java.io.IOException;
import java.util.List;

/**
 * What the outbox module needs from the app: the mail service to send through, the drafts that
 * take a mail the server refused, and crash reporting.
 */
public interface OutboxSyncModuleAdapter {

    void reportHandledCrash(Throwable throwable);

    /**
     * The intent that shows the account's drafts folder, opened from a send error notification.
     */
    Intent getDraftFolderIntent(long accountId);

    /**
     * The account's connection to the mail service's send API.
     *
     * @throws IOException when it cannot be set up now (no login, no network)
     */
    OutboxSyncServiceCommunicator getOutboxSyncServiceCommunicator(long accountId) throws IOException;

    /**
     * Keeps a mail the server refused for good as a draft of its account.
     */
    void moveToDrafts(OutboxMailRepresentation mail, List<OutboxAttachmentRepresentation> attachments);
}
