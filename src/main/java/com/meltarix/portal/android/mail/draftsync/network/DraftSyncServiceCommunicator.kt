package com.meltarix.portal.android.mail.draftsync.network

import com.meltarix.portal.android.mail.draftsync.DraftRepresentation
import com.meltarix.portal.android.mail.draftsync.exceptions.DraftSyncException

/**
 * The draft sync's calls to the mail service's drafts folder, for one account.
 */
interface DraftSyncServiceCommunicator {

    /**
     * Stores the draft on the server: a new mail, or over the server's draft [uid].
     *
     * @return the server's id of the draft
     */
    @Throws(DraftSyncException::class)
    fun uploadDraft(uid: String?, draft: DraftRepresentation): String

    @Throws(DraftSyncException::class)
    fun deleteDrafts(uids: List<String>)

    /**
     * The server's drafts, each with its server id as [DraftRepresentation.uid] and its text as
     * [DraftRepresentation.previewText].
     */
    @Throws(DraftSyncException::class)
    fun downloadDrafts(accountId: Long): List<DraftRepresentation>

    /**
     * The attachments of the server's draft [uid].
     */
    @Throws(DraftSyncException::class)
    fun getAttachments(uid: String): List<DraftAttachment>

    @Throws(DraftSyncException::class)
    fun downloadAttachment(uid: String, attachmentId: String): ByteArray
}

/**
 * An attachment of a draft on the server; [id] is the server's.
 */
data class DraftAttachment(val id: String, val name: String?, val contentType: String?, val size: Long)

/**
 * The account's [DraftSyncServiceCommunicator].
 */
fun interface DraftSyncCommunicatorProvider {

    @Throws(DraftSyncException::class)
    fun getDraftSyncCommunicator(accountId: Long): DraftSyncServiceCommunicator
}
