package com.meltarix.portal.core.controller.rest;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.core.exception.MessagingException;

/**
 * Runs the mail server requests that the user starts and that are not queued for retry: fetching
 * an account's folder list and registering it for push.
 * <p>
 * Both requests go to the mail REST server; until its client is part of this build they fail
 * with an exception instead of pretending to succeed.
 */
public class RestNonPersistedCommandsExecutor {

    public RestNonPersistedCommandsExecutor() {
    }

    /**
     * Brings the account's folder list into the mail store; refreshRemote asks the server even
     * when folders are stored already.
     */
    public void listFolders(Account account, boolean refreshRemote) throws MessagingException {
        throw new MessagingException("Cannot list the folders of account " + account.getUuid()
                + ": no mail server client is available");
    }

    /**
     * Registers (enable) or unregisters the account for new-mail push from the mail server.
     */
    public void setupPushing(Account account, boolean enable) {
        throw new UnsupportedOperationException("Cannot set up push for account " + account.getUuid()
                + ": no mail server client is available");
    }
}
