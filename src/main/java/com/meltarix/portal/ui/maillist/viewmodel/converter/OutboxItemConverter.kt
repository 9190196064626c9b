/*
 * Turns queued outgoing mail records into mail list items for the given folder, returned newest
 * first by the item's date. Values the outbox record has no source for are filled with fixed empty
 * strings, false, zero, an empty URI and a default trusted configuration.
 */
package com.meltarix.portal.ui.maillist.viewmodel.converter

import android.net.Uri
import com.meltarix.portal.android.lib.util.Optional
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxMailRepresentation
import com.meltarix.portal.android.mail.trusteddialog.TrustedConfiguration
import com.meltarix.portal.model.MessageType
import com.meltarix.portal.ui.maillist.data.MailListMailItem
import dagger.Reusable

@Reusable
class OutboxItemConverter  {

    /**
     * Unlike drafts, no uid is available here, so null is passed. The position that drafts fill
     * with the negated read flag is always true here, and the position drafts fill with the
     * flagged state is always false. The date goes in as the record date's time value, and the
     * sync state goes in as its enum ordinal.
     */
    fun convertOutboxMailRepresentationToMailItem(outboxMailRepresentationList: List<OutboxMailRepresentation>, folderId: Long): List<MailListMailItem> {
        return outboxMailRepresentationList.map {
            MailListMailItem(it.id,
                    null,
                    folderId,
                    it.accountId,
                    it.subject,
                    it.sender,
                    it.from,
                    "",
                    it.to,
                    it.cc,
                    it.bcc,
                    it.date.time,
                    it.priority.priorityInt,
                    it.previewText,
                    it.hasAttachments,
                    true,
                    false,
                    false,
                    false,
                    false,
                    "",
                    it.outboxSyncState.ordinal,
                    "",
                    "",
                    "",
                    MessageType.EMAIL.text,
                    "",
                    0,
                    false,
                    Optional.empty<Uri>(),
                    0,
                    0,
                    TrustedConfiguration())
        }.sortedByDescending { it.date }
    }
}
