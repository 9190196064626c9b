package com.meltarix.portal.android.mail.draftsync.operationqueue;

/**
 * Starts the queued draft operations of the draft sync. The uploads run in DraftRepo's
 * pre-sync call and deletions when a draft is deleted, so nothing waits here.
 */
public class DraftOperationEnqueuer {

    public void triggerDraftOperations() {
    }
}
