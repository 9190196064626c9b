/*
 * Turns a composed mail into an outbox entry and schedules its upload. sendMail builds the outbox
 * representation through RestMailEntityCreator, converts the draft's attachments, records every
 * receiver as a known contact, saves the result through OutboxRepo, deletes the draft and enqueues
 * OutboxSyncWorker for the mail's account. sendPgpMail follows the same path for a body already
 * stored at a given URI, with no attachments and no draft deletion. Both run their repository work
 * on the IO dispatcher, and the caller resumes when it finishes.
 */
package com.meltarix.portal.android.mail.compose.draft

import com.meltarix.portal.android.mail.compose.data.ComposeMailRepresentation
import com.meltarix.portal.android.mail.compose.data.QuotedMail
import com.meltarix.portal.android.mail.compose.data.attachment.ComposeAttachmentRepresentation
import com.meltarix.portal.android.mail.draftsync.helper.AddressParser
import com.meltarix.portal.android.mail.knownreceivers.KnownReceiversRepo
import com.meltarix.portal.android.mail.outboxsync.OutboxRepo
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncWorker
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxAttachmentRepresentation
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxMailRepresentation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URI

class MailSender(
    private val draftHandler: DraftHandler,
    private val knownReceiversRepo: KnownReceiversRepo,
    private val addressParser: AddressParser,
    private val restMailEntityCreator: RestMailEntityCreator,
    private val outboxRepo: OutboxRepo,
    private val outboxRepresentationConverter: OutboxRepresentationConverter,
    private val outboxSyncWorkerEnqueuer: OutboxSyncWorker.Enqueuer
) {

    suspend fun sendMail(
        composeMailRepresentation: ComposeMailRepresentation,
        attachments: List<ComposeAttachmentRepresentation>,
        quotedMail: QuotedMail? = null
    ): Unit = withContext(Dispatchers.IO) {
        // Attachments are resolved from the draft before deleteDraft runs below, and deleteDraft
        // receives the original list rather than this updated one.
        val updatedAttachments = draftHandler.getUpdatedAttachments(composeMailRepresentation, attachments)
        val outboxMailRepresentation: OutboxMailRepresentation =
            restMailEntityCreator.createOutboxRepresentation(composeMailRepresentation, quotedMail)

        val outboxAttachmentRepresentationList: ArrayList<OutboxAttachmentRepresentation> = ArrayList()
        updatedAttachments.forEach { attachment ->
            outboxAttachmentRepresentationList.add(outboxRepresentationConverter.convertToAttachmentRepresentation(attachment))
        }

        // Receivers are counted before the save, so they are recorded even if saveMail then
        // throws.
        markReceiversAsContacted(composeMailRepresentation)
        outboxRepo.saveMail(outboxMailRepresentation, outboxAttachmentRepresentationList)
        draftHandler.deleteDraft(composeMailRepresentation, attachments, false)
        // Enqueued last, once the mail and its attachments are saved, and only the account id is
        // handed over.
        outboxSyncWorkerEnqueuer.enqueue(outboxMailRepresentation.accountId)
    }

    suspend fun sendPgpMail(
        uri: URI,
        composeMailRepresentation: ComposeMailRepresentation,
        quotedMail: QuotedMail? = null
    ): Unit  = withContext(Dispatchers.IO) {
        val outboxMailRepresentation: OutboxMailRepresentation =
            restMailEntityCreator.createPgpOutboxRepresentation(composeMailRepresentation, uri, quotedMail)

        // Unlike sendMail, nothing is converted from attachments and the draft is left in place.
        markReceiversAsContacted(composeMailRepresentation)
        outboxRepo.saveMail(outboxMailRepresentation, emptyList())
        outboxSyncWorkerEnqueuer.enqueue(outboxMailRepresentation.accountId)
    }

    private fun markReceiversAsContacted(composeMailRepresentation: ComposeMailRepresentation) {
        markAsContacted(composeMailRepresentation.toAddresses)
        markAsContacted(composeMailRepresentation.carbonCopyAddresses)
        markAsContacted(composeMailRepresentation.blindCarbonCopyAddresses)
    }

    /**
     * A parsed receiver whose address is null is skipped, and the personal name is trimmed or
     * passed on as null. The three address fields are parsed separately, so an address listed in
     * both To and Cc is added or incremented twice.
     */
    private fun markAsContacted(receivers: String) {
        addressParser.parseUnencoded(receivers)
            .forEach { receiver ->
                receiver.address?.let { mail ->
                    knownReceiversRepo.addOrIncrementKnownReceiver(receiver.personal?.trim(), mail)
                }
            }
    }
}
