package com.meltarix.portal.ui.maillist;

import java.util.Set;

/**
 * Deletes mails selected in a mail list. Runs on the caller's thread, which must not be the main
 * thread.
 */
public interface DeleteAction {

    void delete(Set<Long> mailIds, long accountId);
}
