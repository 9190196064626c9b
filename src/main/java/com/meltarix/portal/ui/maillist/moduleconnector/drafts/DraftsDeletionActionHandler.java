/*
 * Forwards a deletion unchanged to DraftRepo.deleteDrafts, keeping no state besides the
 * repository.
 */
package com.meltarix.portal.ui.maillist.moduleconnector.drafts;

import com.meltarix.portal.android.mail.draftsync.DraftRepo;
import com.meltarix.portal.ui.maillist.DeleteAction;

import java.util.Set;

/**
 * Deletes drafts selected in the drafts folder from the draft module.
 */
public class DraftsDeletionActionHandler implements DeleteAction {

    private final DraftRepo draftRepo;

    public DraftsDeletionActionHandler(DraftRepo draftRepo) {
        this.draftRepo = draftRepo;
    }

    @Override
    public void delete(Set<Long> mailIds, long accountId) {
        // Unlike the mail store's handler, this passes the account id on too; it runs on the
        // caller's thread, which the DeleteAction contract keeps off the main thread.
        draftRepo.deleteDrafts(mailIds, accountId);
    }
}
