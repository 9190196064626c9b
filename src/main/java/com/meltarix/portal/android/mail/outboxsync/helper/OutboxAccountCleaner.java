package com.meltarix.portal.android.mail.outboxsync.helper;

import com.meltarix.portal.android.mail.outboxsync.dao.OutboxDao;

/**
 * Empties the outbox of an account that is removed from the app.
 */
public class OutboxAccountCleaner {

    private final OutboxDao outboxDao;

    public OutboxAccountCleaner(OutboxDao outboxDao) {
        this.outboxDao = outboxDao;
    }

    /**
     * Deletes the account's outbox mails with their attachments; runs on the caller's thread,
     * which must not be the main thread.
     */
    public void removeAccount(long accountId) {
        outboxDao.deleteMailByAccountId(accountId);
    }
}
