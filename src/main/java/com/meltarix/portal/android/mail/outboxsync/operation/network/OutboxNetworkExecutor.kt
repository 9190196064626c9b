package com.meltarix.portal.android.mail.outboxsync.operation.network

import android.content.Context
import android.net.Uri
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModuleAdapter
import com.meltarix.portal.android.mail.outboxsync.entities.OutboxMail
import com.meltarix.portal.android.mail.outboxsync.helper.AddressParser
import com.meltarix.portal.android.mail.outboxsync.helper.AtomQuoter
import com.meltarix.portal.android.mail.outboxsync.operation.exception.MailSendRejectedException
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxAttachmentRepresentation
import com.meltarix.portal.android.mail.outboxsync.tracking.MAIL_SEND_SUCCESS
import com.meltarix.portal.android.mail.outboxsync.tracking.NetworkStateTrackingHelper
import com.meltarix.portal.android.mail.tracking.Tracker
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Sends one outbox mail through the account's [OutboxSyncServiceCommunicator]: reads the body
 * from its file and writes the addresses as header mailboxes.
 */
class OutboxNetworkExecutor(
    private val outboxSyncModuleAdapter: OutboxSyncModuleAdapter,
    private val tracker: Tracker,
    private val addressParser: AddressParser,
    private val atomQuoter: AtomQuoter,
    private val context: Context,
    private val networkStateTrackingHelper: NetworkStateTrackingHelper
) {

    /**
     * @throws MailSendRejectedException when the server refuses the mail, and with the code
     * "MSG_NOT_FOUND" when its body file is gone
     * @throws IOException when the server cannot be reached
     */
    @Throws(MailSendRejectedException::class, IOException::class)
    fun sendMail(mail: OutboxMail, attachments: List<OutboxAttachmentRepresentation>) {
        val request = OutboxSendRequest(
            from = if (mail.sender.isBlank()) mail.from
            else "${atomQuoter.quoteAtomIfNecessary(mail.sender)} <${mail.from}>",
            to = addressParser.parseAddresses(mail.to),
            cc = addressParser.parseAddresses(mail.cc),
            bcc = addressParser.parseAddresses(mail.bcc),
            subject = mail.subject,
            body = readBody(mail.bodyUri),
            isHtml = mail.isHtml,
            priority = mail.priority.priorityInt,
            dispositionNotificationRequested = mail.dispositionNotificationRequested,
            forwardedQuotedMailId = mail.forwardedQuotedMailId,
            repliedQuotedMailId = mail.repliedQuotedMailId,
            attachments = attachments
        )
        outboxSyncModuleAdapter.getOutboxSyncServiceCommunicator(mail.accountId).sendMail(request)
        tracker.callTracker(
            mail.accountId,
            MAIL_SEND_SUCCESS,
            "connectiontype=" + networkStateTrackingHelper.getNetworkConnectionLabel()
        )
    }

    private fun readBody(bodyUri: String): String {
        val stream = try {
            context.contentResolver.openInputStream(Uri.parse(bodyUri))
        } catch (e: FileNotFoundException) {
            null
        } ?: throw MailSendRejectedException(MESSAGE_NOT_FOUND)
        return stream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    private companion object {
        /** The server's code for a mail it cannot find; a mail without its body is as lost. */
        const val MESSAGE_NOT_FOUND = "MSG_NOT_FOUND"
    }
}
