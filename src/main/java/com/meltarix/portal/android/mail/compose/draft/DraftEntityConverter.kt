package com.meltarix.portal.android.mail.compose.draft

import com.meltarix.portal.android.mail.compose.data.ComposeMailRepresentation
import com.meltarix.portal.android.mail.compose.data.QuotedMail
import com.meltarix.portal.android.mail.draftsync.DraftRepresentation
import com.meltarix.portal.android.mail.draftsync.enums.DraftPriority

/**
 * Turns the mail in compose into a draft of the draft store, through the mail entity that
 * [RestMailEntityCreator] makes of it. The draft keeps the typed text as its preview.
 */
class DraftEntityConverter(private val restMailEntityCreator: RestMailEntityCreator) {

    fun convertToDraftRepresentation(
        composeMailRepresentation: ComposeMailRepresentation,
        hasAttachments: Boolean,
        quotedMail: QuotedMail?
    ): DraftRepresentation {
        val entity = restMailEntityCreator.createDraftEntity(
            composeMailRepresentation, DRAFTS_FOLDER_ID, hasAttachments, quotedMail, false
        )
        return DraftRepresentation(
            entity.accountId,
            entity.subject,
            entity.sender,
            composeMailRepresentation.fromIdentity.address,
            entity.to,
            entity.cc,
            entity.bcc,
            entity.date,
            DraftPriority.fromPriorityInt(entity.priority),
            entity.textBody,
            entity.hasAttachments,
            composeMailRepresentation.composeMailData.draftId
        )
    }

    private companion object {
        /** Drafts live in the draft store, not in a folder of the mail store. */
        const val DRAFTS_FOLDER_ID = -1L
    }
}
