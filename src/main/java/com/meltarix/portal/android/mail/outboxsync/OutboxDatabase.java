/*
 * Declares the Room database holding the two outbox tables and hands out one DAO for mails and one
 * for attachments. OutboxConverters supplies the type conversions for their columns.
 */
package com.meltarix.portal.android.mail.outboxsync;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.meltarix.portal.android.mail.outboxsync.dao.OutboxAttachmentDao;
import com.meltarix.portal.android.mail.outboxsync.dao.OutboxDao;
import com.meltarix.portal.android.mail.outboxsync.entities.OutboxAttachment;
import com.meltarix.portal.android.mail.outboxsync.entities.OutboxMail;
import com.meltarix.portal.android.mail.outboxsync.helper.OutboxConverters;

/**
 * The outbox's own database: the mails waiting to be sent and their attachments.
 */
@Database(entities = {OutboxMail.class, OutboxAttachment.class}, version = 1)
@TypeConverters(OutboxConverters.class)
public abstract class OutboxDatabase extends RoomDatabase {

    // The file name the database is opened under; a different name opens a separate file without
    // the stored mails.
    public static final String NAME = "outbox.db";

    public abstract OutboxDao outboxDao();

    public abstract OutboxAttachmentDao attachmentDao();
}
