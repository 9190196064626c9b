/*
 * Turns synced draft records into mail list items for the folder the caller passes and returns
 * them newest first. Fields the draft has no source for are filled with fixed empty strings,
 * false, zero, an empty URI and a default trusted configuration.
 */
package com.meltarix.portal.ui.maillist.viewmodel.converter

import android.net.Uri
import com.meltarix.portal.android.lib.util.Optional
import com.meltarix.portal.android.mail.draftsync.DraftRepresentation
import com.meltarix.portal.android.mail.trusteddialog.TrustedConfiguration
import com.meltarix.portal.model.MessageType
import com.meltarix.portal.ui.maillist.data.MailListMailItem
import dagger.Reusable

@Reusable
class DraftItemConverter  {

    /**
     * Produces one item per draft, so an empty list gives an empty list. The read flag goes in
     * negated, and the sync state goes in as its enum ordinal, which shifts if that enum's
     * constants are reordered.
     */
    fun convertDraftWithRevisionsToMailItem(draftRepresentations: List<DraftRepresentation>, folderId: Long): List<MailListMailItem> {
        // The sort runs after mapping and orders by the item's date, descending, so dates 100,
        // 300, 200 come out as 300, 200, 100.
        return draftRepresentations.map { draftRepresentation ->
            MailListMailItem(
                draftRepresentation.draftId,
                draftRepresentation.uid,
                folderId,
                draftRepresentation.accountId,
                draftRepresentation.subject,
                draftRepresentation.sender,
                draftRepresentation.from,
                "",
                draftRepresentation.to,
                draftRepresentation.cc,
                draftRepresentation.bcc,
                draftRepresentation.creationTime,
                draftRepresentation.priority.priorityInt,
                draftRepresentation.previewText,
                draftRepresentation.hasAttachments,
                !draftRepresentation.isRead,
                false,
                false,
                draftRepresentation.isFlagged,
                false,
                "",
                draftRepresentation.draftSyncState.ordinal,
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
                TrustedConfiguration()
            )
        }.sortedByDescending { it.date }
    }
}
