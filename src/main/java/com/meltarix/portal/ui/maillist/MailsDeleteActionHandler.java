package com.meltarix.portal.ui.maillist;

import com.meltarix.portal.service.PersistentCommandEnqueuer;

import java.util.Set;

/**
 * Deletes mails of the mail store: from the store and to the server's trash.
 */
public class MailsDeleteActionHandler implements DeleteAction {

    private final PersistentCommandEnqueuer persistentCommandEnqueuer;

    public MailsDeleteActionHandler(PersistentCommandEnqueuer persistentCommandEnqueuer) {
        this.persistentCommandEnqueuer = persistentCommandEnqueuer;
    }

    @Override
    public void delete(Set<Long> mailIds, long accountId) {
        persistentCommandEnqueuer.deleteMails(mailIds);
    }
}
