package com.meltarix.portal.android.mail.outboxsync.operation.network;

import com.meltarix.portal.android.mail.outboxsync.operation.exception.MailSendRejectedException;

import java.io.IOException;

/**
 * The mail service's send API for one account. The network layer implements it.
 */
public interface OutboxSyncServiceCommunicator {

    /**
     * Sends the mail; it is sent once this returns.
     *
     * @throws MailSendRejectedException when the server refuses the mail; its error code says why
     * @throws IOException               when the server cannot be reached
     */
    void sendMail(OutboxSendRequest request) throws MailSendRejectedException, IOException;
}
