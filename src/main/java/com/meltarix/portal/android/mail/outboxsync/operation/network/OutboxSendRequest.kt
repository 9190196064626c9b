package com.meltarix.portal.android.mail.outboxsync.operation.network

import com.meltarix.portal.android.mail.outboxsync.representation.OutboxAttachmentRepresentation

/**
 * One mail as the send API takes it. The addresses are RFC 822 mailboxes ("Name <address>");
 * [priority] is the header value (1 high, 3 normal, 5 low).
 */
data class OutboxSendRequest(
    val from: String,
    val to: List<String>,
    val cc: List<String>,
    val bcc: List<String>,
    val subject: String?,
    val body: String,
    val isHtml: Boolean,
    val priority: Int,
    val dispositionNotificationRequested: Boolean,
    val forwardedQuotedMailId: String?,
    val repliedQuotedMailId: String?,
    val attachments: List<OutboxAttachmentRepresentation>
)
