package com.meltarix.portal.android.mail.compose.draft

import android.net.Uri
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
     * The attachments as copies in the app's files; those of the draft's server copy are
     * downloaded.
     */
    fun getUpdatedAttachments(
        composeMailRepresentation: ComposeMailRepresentation,
        attachments: List<ComposeAttachmentRepresentation>
    ): Iterable<ComposeAttachmentRepresentation> {
        val accountId = composeMailRepresentation.composeMailData.accountId
        return attachments.map { attachment ->
            SERVER_ATTACHMENT.matchEntire(attachment.uri.toString())?.destructured
                ?.let { (uid, id) -> attachmentHandler.persist(accountId, attachment, draftRepo.downloadServerAttachment(accountId, uid, id)) }
                ?: attachmentHandler.persist(accountId, attachment)
        }
    }

    /**
     * The attachments of the draft's server copy, each at "Mail/<uid>/Attachment/<id>"; none for a
     * draft that never reached the server.
     */
    fun loadServerAttachments(accountId: Long, draftId: Long): List<ComposeAttachmentRepresentation> {
        val uid = draftRepo.getDrafts(accountId).firstOrNull { it.draftId == draftId }?.uid ?: return emptyList()
        return draftRepo.getServerAttachments(accountId, uid).map {
            ComposeAttachmentRepresentation(Uri.parse("Mail/$uid/Attachment/${it.id}"), it.name, it.size, it.contentType)
        }
    }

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

    private companion object {
        val SERVER_ATTACHMENT = Regex("Mail/([^/]+)/Attachment/([^/]+)")
    }
}
