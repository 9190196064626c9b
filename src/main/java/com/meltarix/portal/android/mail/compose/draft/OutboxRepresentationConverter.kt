/*
 * Maps a composed mail and its attachments to outbox representations. The sent date is read from
 * the TimeProvider at the moment of conversion, and the preview is the start of the body. An
 * encrypted mail gets a fixed marker. A quoted mail's uri goes into the forward slot when its
 * action is FORWARD and into the other slot for any other action, so at most one of the two is
 * set.
 */
package com.meltarix.portal.android.mail.compose.draft

import com.meltarix.portal.android.mail.compose.data.ComposeMailRepresentation
import com.meltarix.portal.android.mail.compose.data.QuotedMail
import com.meltarix.portal.android.mail.compose.data.QuotedMailAction
import com.meltarix.portal.android.mail.compose.data.attachment.ComposeAttachmentRepresentation
import com.meltarix.portal.android.mail.compose.helper.TimeProvider
import com.meltarix.portal.android.mail.draftsync.helper.AddressParser
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxAttachmentSourceType
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxMailPriority
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxAttachmentRepresentation
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxMailRepresentation
import java.net.URI
import java.util.Date

/**
 * Turns a mail written in compose into the outbox's representation.
 */
class OutboxRepresentationConverter(
    private val addressParser: AddressParser,
    private val timeProvider: TimeProvider
) {

    /**
     * The attachment's uri string fills both the second and third fields, the fourth stays null,
     * and the source is always LOCAL.
     */
    fun convertToAttachmentRepresentation(attachment: ComposeAttachmentRepresentation): OutboxAttachmentRepresentation =
        OutboxAttachmentRepresentation(
            attachment.name,
            attachment.uri.toString(),
            attachment.uri.toString(),
            null,
            attachment.size,
            attachment.contentType,
            OutboxAttachmentSourceType.LOCAL
        )

    /**
     * The address lists as "Name <address>" entries; a reply or forward names the quoted mail.
     */
    fun convertToOutboxRepresentation(
        composeMailRepresentation: ComposeMailRepresentation,
        bodyUri: URI,
        isHtml: Boolean,
        quotedMail: QuotedMail?
    ): OutboxMailRepresentation = OutboxMailRepresentation(
        composeMailRepresentation.composeMailData.accountId,
        composeMailRepresentation.subject,
        composeMailRepresentation.fromIdentity.name ?: "",
        composeMailRepresentation.fromIdentity.address,
        addressList(composeMailRepresentation.toAddresses),
        addressList(composeMailRepresentation.carbonCopyAddresses),
        addressList(composeMailRepresentation.blindCarbonCopyAddresses),
        Date(timeProvider.getCurrentTimeMillis()),
        OutboxMailPriority.fromPriorityInt(composeMailRepresentation.priorityCompose.priority),
        composeMailRepresentation.composeMailBody.take(PREVIEW_LENGTH),
        bodyUri.toString(),
        isHtml,
        composeMailRepresentation.readReceiptEnabled,
        if (composeMailRepresentation.isEncrypted) PGP_TYPE_ENCRYPTED else "",
        quotedMail?.takeIf { it.action == QuotedMailAction.FORWARD }?.mailUri,
        quotedMail?.takeIf { it.action != QuotedMailAction.FORWARD }?.mailUri
    )

    /**
     * Parses the raw field, drops entries without an address, formats each remaining one with its
     * personal name and joins them with a comma and a space; a field where no entry has an address
     * yields an empty string.
     */
    private fun addressList(receivers: String): String =
        addressParser.parseUnencoded(receivers)
            .mapNotNull { receiver -> receiver.address?.let { addressParser.parseToString(it, receiver.personal) } }
            .joinToString(", ")

    private companion object {
        // Preview cut: a 350-character body gives its first 200 characters, and a shorter body is
        // kept whole.
        const val PREVIEW_LENGTH = 200
        // Written to the encryption field only when the mail is encrypted; otherwise that field is
        // an empty string.
        const val PGP_TYPE_ENCRYPTED = "encrypted"
    }
}
