package com.meltarix.portal.ads.inboxad;

import com.meltarix.portal.database.MailProviderBatchOperation;

import timber.log.Timber;

/**
 * Removes the inbox ads the user dismissed: their rows are hidden from the lists and stay stored, so
 * the next load of the ads does not bring them back.
 */
public class InboxAdDeleter {

    public void hideInboxAd(long mailId) {
        try {
            MailProviderBatchOperation batch = new MailProviderBatchOperation();
            batch.reset();
            batch.setMessageHidden(mailId, 1);
            batch.commit();
        } catch (Exception e) {
            Timber.w(e, "Inbox ad %s could not be hidden", mailId);
        }
    }
}
