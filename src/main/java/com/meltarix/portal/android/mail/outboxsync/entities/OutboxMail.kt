package com.meltarix.portal.android.mail.outboxsync.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxMailPriority
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxSyncState
import java.util.Date

/**
 * A mail waiting in the outbox. An [id] of 0 stores a new row; the body lies in the file behind
 * [bodyUri].
 */
@Entity(tableName = "OutboxMail")
data class OutboxMail(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    @ColumnInfo(name = "account_id")
    val accountId: Long,
    val subject: String?,
    val sender: String,
    val from: String,
    @ColumnInfo(name = "preview_text")
    val previewText: String?,
    val to: String?,
    val cc: String?,
    val bcc: String?,
    val priority: OutboxMailPriority,
    @ColumnInfo(name = "disposition_notification_requested")
    val dispositionNotificationRequested: Boolean,
    val bodyUri: String,
    @ColumnInfo(name = "sync_state")
    val outboxSyncState: OutboxSyncState,
    @ColumnInfo(name = "creation_date")
    val creationDate: Date,
    @ColumnInfo(name = "enhanced_status_message")
    val enhancedStatusMessage: String?,
    @ColumnInfo(name = "forwarded_quoted_mailId")
    val forwardedQuotedMailId: String?,
    @ColumnInfo(name = "quoted_quoted_mailId")
    val repliedQuotedMailId: String?,
    @ColumnInfo(name = "pgp_type")
    val pgpType: String,
    @ColumnInfo(name = "is_html")
    val isHtml: Boolean
)
