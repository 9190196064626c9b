package com.meltarix.portal.android.mail.draftsync.operationqueue;

/**
 * Starts the queued draft uploads of the draft sync. The operation queue belongs to the compose
 * module's draft sync, which is not built here yet, so nothing is queued.
 */
public class DraftOperationEnqueuer {

    public void triggerDraftOperations() {
    }
}
