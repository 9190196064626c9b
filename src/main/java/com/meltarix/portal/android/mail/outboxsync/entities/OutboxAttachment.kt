/*
 * Room entity for the OutboxAttachment table. Each row points to an OutboxMail through mail_id,
 * and deleting that mail deletes the row by cascade. The index on mail_id serves both
 * getAttachmentsForMail and the cascade's lookup.
 */
package com.meltarix.portal.android.mail.outboxsync.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxAttachmentSourceType

/**
 * An attachment of an [OutboxMail]; deleted with its mail.
 */
@Entity(
    tableName = "OutboxAttachment",
    foreignKeys = [ForeignKey(
        entity = OutboxMail::class,
        parentColumns = ["id"],
        childColumns = ["mail_id"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("mail_id")]
)
/**
 * A null id lets Room generate the key on insert. mailId stays 0 from convertToOutboxAttachment
 * until OutboxDao.insertMailWithAttachments copies in the new mail's id.
 */
data class OutboxAttachment(
    @PrimaryKey(autoGenerate = true)
    val id: Long?,
    @ColumnInfo(name = "mail_id")
    val mailId: Long,
    val name: String?,
    @ColumnInfo(name = "attachment_uri")
    val attachmentUri: String?,
    @ColumnInfo(name = "source_uri")
    val sourceUri: String?,
    @ColumnInfo(name = "thumbnail_uri")
    val thumbnailUri: String?,
    val size: Long?,
    @ColumnInfo(name = "content_type")
    val contentType: String?,
    @ColumnInfo(name = "source_type")
    val attachmentSourceType: OutboxAttachmentSourceType
)
