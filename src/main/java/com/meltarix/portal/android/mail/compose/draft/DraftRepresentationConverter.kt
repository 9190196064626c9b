/*
 * Rebuilds the compose screen's mail from a stored draft, keeping its ids, identity, addresses and
 * subject.
 */
package com.meltarix.portal.android.mail.compose.draft

import com.meltarix.portal.android.mail.compose.data.ComposeIdentity
import com.meltarix.portal.android.mail.compose.data.ComposeMailData
import com.meltarix.portal.android.mail.compose.data.ComposeMailRepresentation
import com.meltarix.portal.android.mail.compose.data.PriorityCompose
import com.meltarix.portal.android.mail.draftsync.DraftRepresentation

/**
 * Turns a stored draft back into the mail compose shows.
 */
class DraftRepresentationConverter {

    /**
     * Null lists and preview become empty strings; the priority is the first PriorityCompose
     * entry, in declaration order, whose value is at least the draft's, and first throws when no
     * entry reaches it.
     */
    fun convertToComposeMailRepresentation(draft: DraftRepresentation): ComposeMailRepresentation =
        ComposeMailRepresentation(
            ComposeMailData(accountId = draft.accountId, draftId = draft.draftId),
            ComposeIdentity(draft.from, draft.sender),
            draft.to ?: "",
            draft.cc ?: "",
            draft.bcc ?: "",
            draft.subject,
            draft.previewText ?: "",
            PriorityCompose.values().first { it.priority >= draft.priority.priorityInt }
        )
}
