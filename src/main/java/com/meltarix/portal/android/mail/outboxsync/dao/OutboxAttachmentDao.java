/*
 * Room DAO over the OutboxAttachment table. It inserts or deletes whole lists of attachment rows
 * and reads the rows of one mail through the indexed mail_id column.
 */
package com.meltarix.portal.android.mail.outboxsync.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.meltarix.portal.android.mail.outboxsync.entities.OutboxAttachment;

import java.util.List;

/**
 * The attachments of the outbox mails.
 */
@Dao
public interface OutboxAttachmentDao {

    @Insert
    void insertAttachments(List<OutboxAttachment> attachments);

    /**
     * @return the number of rows deleted
     */
    @Delete
    int deleteAttachments(List<OutboxAttachment> attachments);

    /**
     * A mail with no attachments gives an empty list.
     */
    @Query("SELECT * FROM outboxattachment WHERE mail_id = :mailId")
    List<OutboxAttachment> getAttachmentsForMail(long mailId);

    @Query("SELECT * FROM outboxattachment WHERE mail_id = :mailId")
    boolean hasAttachments(long mailId);
}
