/*
 * Refreshing the outbox only hands the account id fixed at construction to the sync enqueuer and
 * reports true straight away, so a caller such as the mail list keeps its refresh spinner running
 * until something else stops it.
 */
package com.meltarix.portal.ui.maillist.moduleconnector.outbox;

import com.meltarix.portal.android.mail.outboxsync.OutboxSyncWorker;
import com.meltarix.portal.helper.refresh.MailRefresher;

/**
 * Refreshes the outbox folder: starts the account's outbox sync, which sends what waits there.
 */
public class OutboxRefresher implements MailRefresher {

    private final OutboxSyncWorker.Enqueuer outboxSyncWorkerEnqueuer;
    private final long accountId;

    public OutboxRefresher(OutboxSyncWorker.Enqueuer outboxSyncWorkerEnqueuer, long accountId) {
        this.outboxSyncWorkerEnqueuer = outboxSyncWorkerEnqueuer;
        this.accountId = accountId;
    }

    @Override
    public boolean refresh() {
        outboxSyncWorkerEnqueuer.enqueue(accountId);
        return true;
    }
}
