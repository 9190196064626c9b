package com.meltarix.portal.android.mail.compose.draft

import com.meltarix.portal.android.mail.compose.attachment.AttachmentHandler
import com.meltarix.portal.android.mail.compose.data.ComposeMailRepresentation
import com.meltarix.portal.android.mail.compose.data.QuotedMail
import com.meltarix.portal.android.mail.compose.data.attachment.ComposeAttachmentRepresentation
import com.meltarix.portal.android.mail.draftsync.DraftRepo

/**
 * The draft of the mail in compose: saved when compose is left, deleted when the mail is sent or
 * discarded. Blocking; not on the main thread.
 */
class DraftHandler(
    private val attachmentHandler: AttachmentHandler,
    private val draftEntityConverter: DraftEntityConverter,
    private val draftRepo: DraftRepo,
    private val draftRepresentationConverter: DraftRepresentationConverter
) {

    /**
     * The attachments as copies in the app's files.
     */
    fun getUpdatedAttachments(
        composeMailRepresentation: ComposeMailRepresentation,
        attachments: List<ComposeAttachmentRepresentation>
    ): Iterable<ComposeAttachmentRepresentation> =
        attachments.map { attachmentHandler.persist(composeMailRepresentation.composeMailData.accountId, it) }

    /**
     * Deletes the mail's draft, if it has one, and with [deleteAttachments] the app's copies of
     * the attachments.
     */
    fun deleteDraft(
        composeMailRepresentation: ComposeMailRepresentation,
        attachments: List<ComposeAttachmentRepresentation>,
        deleteAttachments: Boolean
    ) {
        val composeMailData = composeMailRepresentation.composeMailData
        if (composeMailData.draftId > 0) {
            draftRepo.deleteDrafts(setOf(composeMailData.draftId), composeMailData.accountId)
        }
        if (deleteAttachments) {
            attachments.forEach { attachmentHandler.delete(composeMailData.accountId, it) }
        }
    }

    /**
     * Stores the mail as its draft (a new one or the one it was opened from).
     *
     * @return the draft's id
     */
    fun saveDraft(
        composeMailRepresentation: ComposeMailRepresentation,
        attachments: List<ComposeAttachmentRepresentation>,
        quotedMail: QuotedMail?
    ): Long = draftRepo.saveDraft(
        draftEntityConverter.convertToDraftRepresentation(composeMailRepresentation, attachments.isNotEmpty(), quotedMail)
    )

    /**
     * The draft [draftId] of the account as compose opens it; null when it is gone.
     */
    fun loadDraft(accountId: Long, draftId: Long): ComposeMailRepresentation? =
        draftRepo.getDrafts(accountId).firstOrNull { it.draftId == draftId }
            ?.let { draftRepresentationConverter.convertToComposeMailRepresentation(it) }
}
