package com.meltarix.portal.android.mail.draftsync.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the draft table. An [id] of 0 stores a new row; [priority] is the header value and
 * [syncState] the ordinal of the draft's sync state.
 */
@Entity(tableName = "Draft")
data class DraftEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    val uid: String?,
    @ColumnInfo(name = "account_id")
    val accountId: Long,
    val subject: String?,
    val sender: String?,
    val from: String,
    val to: String?,
    val cc: String?,
    val bcc: String?,
    @ColumnInfo(name = "creation_time")
    val creationTime: Long,
    val priority: Int,
    @ColumnInfo(name = "preview_text")
    val previewText: String?,
    @ColumnInfo(name = "has_attachments")
    val hasAttachments: Boolean,
    @ColumnInfo(name = "is_read")
    val isRead: Boolean,
    @ColumnInfo(name = "is_flagged")
    val isFlagged: Boolean,
    @ColumnInfo(name = "sync_state")
    val syncState: Int
)
