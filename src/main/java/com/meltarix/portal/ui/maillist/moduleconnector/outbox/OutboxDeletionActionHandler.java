package com.meltarix.portal.ui.maillist.moduleconnector.outbox;

import com.meltarix.portal.android.mail.outboxsync.OutboxRepo;
import com.meltarix.portal.ui.maillist.DeleteAction;

import java.util.Set;

/**
 * Deletes mails selected in the outbox folder from the outbox; a mail being sent right now stays.
 */
public class OutboxDeletionActionHandler implements DeleteAction {

    private final OutboxRepo outboxRepo;

    public OutboxDeletionActionHandler(OutboxRepo outboxRepo) {
        this.outboxRepo = outboxRepo;
    }

    @Override
    public void delete(Set<Long> mailIds, long accountId) {
        outboxRepo.deleteMails(mailIds, accountId);
    }
}
