package com.meltarix.portal.core.restmail.sync;

import com.meltarix.portal.account.Account;

/**
 * Keeps one kind of folder of the mail store in step with the server.
 */
public interface FolderSync {

    /**
     * Runs before the sync: uploads what the folder holds that the server lacks.
     *
     * @return whether the sync is to follow
     */
    boolean preSync(Account account, long folderId);

    /**
     * Loads the folder's newest mails and removes those the server no longer has.
     */
    void sync(Account account, long folderId);

    /**
     * Loads the folder's next older mails.
     */
    void loadMore(Account account, long folderId);
}
