package com.meltarix.portal.android.mail.outboxsync.operation;

import javax.inject.Inject;

/**
 * Carries the outbox module's send operation to the app; the module's component fills it.
 */
public class OutboxSyncOperationProvider {

    @Inject
    OutboxSyncOperation outboxSyncOperation;

    public OutboxSyncOperationProvider() {
    }
}
