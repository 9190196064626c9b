package com.meltarix.portal.android.mail.outboxsync.representation

import com.meltarix.portal.android.mail.outboxsync.enums.OutboxMailPriority
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxSyncState
import java.util.Date

/**
 * An outbox mail as the other modules see it. [sender] is the sender's name, [from] its address;
 * [to], [cc] and [bcc] hold comma-separated address lists. A new mail keeps [id] 0.
 */
data class OutboxMailRepresentation @JvmOverloads constructor(
    val accountId: Long,
    val subject: String?,
    val sender: String,
    val from: String,
    val to: String?,
    val cc: String?,
    val bcc: String?,
    val date: Date,
    val priority: OutboxMailPriority,
    val previewText: String?,
    val bodyUri: String,
    val isHtml: Boolean,
    val dispositionNotificationRequested: Boolean,
    val pgpType: String,
    val forwardedQuotedMailId: String? = null,
    val repliedQuotedMailId: String? = null,
    val id: Long = 0,
    val hasAttachments: Boolean = false,
    val outboxSyncState: OutboxSyncState = OutboxSyncState.QUEUED,
    val enhancedStatusMessage: String? = null
)
