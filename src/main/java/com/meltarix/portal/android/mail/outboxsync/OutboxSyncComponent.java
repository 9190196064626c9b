package com.meltarix.portal.android.mail.outboxsync;

import com.meltarix.portal.android.mail.outboxsync.event.MailSentEventDispatcher;
import com.meltarix.portal.android.mail.outboxsync.operation.OutboxSyncOperationProvider;

/**
 * What the outbox module hands out to the app.
 */
public interface OutboxSyncComponent {

    OutboxRepo getOutboxRepo();

    MailSentEventDispatcher getMailSentEventDispatcher();

    OutboxSyncOperationProvider getOutboxSyncOperationProvider();
}
