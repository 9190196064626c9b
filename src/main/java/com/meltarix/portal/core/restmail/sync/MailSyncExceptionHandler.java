package com.meltarix.portal.core.restmail.sync;

import com.meltarix.portal.account.Account;

import timber.log.Timber;

/**
 * What a failed folder sync leaves behind: the failure in the log; the folder keeps what it held.
 */
public class MailSyncExceptionHandler {

    public void handleException(Account account, long folderId, Exception e) {
        Timber.w(e, "Folder %d of account %s not synced", folderId, account.getUuid());
    }
}
