/*
 * Maps the outbox's Room rows to and from the representations the other modules pass around, and
 * turns a row of the older mail store's mail table into a new outbox mail. Representation-to-row
 * conversions produce what OutboxDao stores. Row-to-representation conversions serve readers, and
 * the caller has to supply a mail's attachment flag because OutboxMail has no such column. The
 * converter holds no state, so any instance gives the same results.
 */
package com.meltarix.portal.android.mail.outboxsync.conversion

import android.content.ContentValues
import com.meltarix.portal.android.database.sql.MailTable
import com.meltarix.portal.android.mail.outboxsync.entities.OutboxAttachment
import com.meltarix.portal.android.mail.outboxsync.entities.OutboxMail
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxMailPriority
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxAttachmentRepresentation
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxMailRepresentation
import java.util.Date

/**
 * Converts between the outbox's rows and the representations the other modules use.
 */
class RepresentationConverter {

    /**
     * The id carries over unchanged. An id of 0 stores a new row, while an existing id overwrites
     * that row through the REPLACE strategy of OutboxDao.insertMail. The representation's date
     * becomes the row's creationDate.
     */
    fun convertToOutboxMail(mail: OutboxMailRepresentation): OutboxMail = OutboxMail(
        mail.id,
        mail.accountId,
        mail.subject,
        mail.sender,
        mail.from,
        mail.previewText,
        mail.to,
        mail.cc,
        mail.bcc,
        mail.priority,
        mail.dispositionNotificationRequested,
        mail.bodyUri,
        mail.outboxSyncState,
        mail.date,
        mail.enhancedStatusMessage,
        mail.forwardedQuotedMailId,
        mail.repliedQuotedMailId,
        mail.pgpType,
        mail.isHtml
    )

    /**
     * The attachment without a mail yet: the outbox DAO sets [OutboxAttachment.mailId] when it
     * stores the mail.
     */
    fun convertToOutboxAttachment(attachment: OutboxAttachmentRepresentation): OutboxAttachment =
        OutboxAttachment(
            null,
            0,
            attachment.name,
            attachment.attachmentUri,
            attachment.sourceUri,
            attachment.thumbnailUri,
            attachment.size,
            attachment.contentType,
            attachment.sourceType
        )

    /**
     * The caller decides hasAttachments, for example from OutboxAttachmentDao. The row's
     * creationDate comes back as date, so a round trip through convertToOutboxMail keeps it.
     */
    fun convertToMailRepresentation(mail: OutboxMail, hasAttachments: Boolean) = OutboxMailRepresentation(
        accountId = mail.accountId,
        subject = mail.subject,
        sender = mail.sender,
        from = mail.from,
        to = mail.to,
        cc = mail.cc,
        bcc = mail.bcc,
        date = mail.creationDate,
        priority = mail.priority,
        previewText = mail.previewText,
        bodyUri = mail.bodyUri,
        isHtml = mail.isHtml,
        dispositionNotificationRequested = mail.dispositionNotificationRequested,
        pgpType = mail.pgpType,
        forwardedQuotedMailId = mail.forwardedQuotedMailId,
        repliedQuotedMailId = mail.repliedQuotedMailId,
        id = mail.id,
        hasAttachments = hasAttachments,
        outboxSyncState = mail.outboxSyncState,
        enhancedStatusMessage = mail.enhancedStatusMessage
    )

    /**
     * The row's id and mailId are dropped. Converting the result back with
     * convertToOutboxAttachment therefore gives a new row with no mail, not the stored one.
     */
    fun convertToAttachmentRepresentation(attachment: OutboxAttachment) = OutboxAttachmentRepresentation(
        attachment.name,
        attachment.attachmentUri,
        attachment.sourceUri,
        attachment.thumbnailUri,
        attachment.size,
        attachment.contentType,
        attachment.attachmentSourceType
    )

    /**
     * A mail of the old outbox, a row of the mail store's mail table, as a new outbox mail; null
     * for a row that cannot be sent from the outbox: one with attachments (the mail store keeps
     * none of their content), without a body or without a sender address.
     */
    fun convertMailDbRowToMailRepresentation(row: ContentValues): OutboxMailRepresentation? {
        // getAsBoolean yields null for a missing or unconvertible value, and comparing with true
        // counts null as false. Only a definite true rejects the row.
        if (row.getAsBoolean(MailTable.HAS_ATTACHMENTS) == true) {
            return null
        }
        // A missing body or a missing from address ends the conversion here with null, before any
        // other column is read.
        val bodyUri = row.getAsString(MailTable.LOCAL_BODY_URI) ?: return null
        val from = row.getAsString(MailTable.FROM) ?: return null
        // Missing columns get defaults. No sender gives an empty sender, and no date gives
        // Date(0). No priority falls back to NORMAL's 3, which fromPriorityInt maps back to
        // NORMAL; a stored 2 becomes HIGH and a 7 becomes LOW. No pgp type gives an empty string.
        // The id is left to the representation's default.
        return OutboxMailRepresentation(
            accountId = row.getAsLong(MailTable.ACCOUNT_ID),
            subject = row.getAsString(MailTable.SUBJECT),
            sender = row.getAsString(MailTable.SENDER) ?: "",
            from = from,
            to = row.getAsString(MailTable.TO),
            cc = row.getAsString(MailTable.CC),
            bcc = row.getAsString(MailTable.BCC),
            date = Date(row.getAsLong(MailTable.DATE) ?: 0L),
            priority = OutboxMailPriority.fromPriorityInt(
                row.getAsInteger(MailTable.PRIORITY) ?: OutboxMailPriority.NORMAL.priorityInt
            ),
            previewText = row.getAsString(MailTable.PREVIEW),
            bodyUri = bodyUri,
            isHtml = row.getAsBoolean(MailTable.HAS_HTML_DISPLAY_PART) == true,
            dispositionNotificationRequested =
                row.getAsBoolean(MailTable.DISPOSITION_NOTIFICATION_REQUESTED) == true,
            pgpType = row.getAsString(MailTable.PGP_TYPE) ?: ""
        )
    }
}
