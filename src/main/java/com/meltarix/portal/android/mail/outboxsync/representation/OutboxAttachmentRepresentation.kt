package com.meltarix.portal.android.mail.outboxsync.representation

import com.meltarix.portal.android.mail.outboxsync.enums.OutboxAttachmentSourceType

/**
 * An attachment of an outbox mail: [attachmentUri] is the content to send, [sourceUri] where it
 * was taken from.
 */
data class OutboxAttachmentRepresentation(
    val name: String?,
    val attachmentUri: String?,
    val sourceUri: String?,
    val thumbnailUri: String?,
    val size: Long?,
    val contentType: String?,
    val sourceType: OutboxAttachmentSourceType
)
