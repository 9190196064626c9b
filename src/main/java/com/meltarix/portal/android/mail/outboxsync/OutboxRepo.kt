package com.meltarix.portal.android.mail.outboxsync

import com.meltarix.portal.android.database.dao.AttachmentDao
import com.meltarix.portal.android.database.dao.FolderDao
import com.meltarix.portal.android.database.dao.MailDao
import com.meltarix.portal.android.database.sql.MailTable
import com.meltarix.portal.android.mail.outboxsync.conversion.RepresentationConverter
import com.meltarix.portal.android.mail.outboxsync.dao.OutboxAttachmentDao
import com.meltarix.portal.android.mail.outboxsync.dao.OutboxDao
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxAttachmentRepresentation
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxMailRepresentation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * The outbox: the mails waiting to be sent, in the outbox database, and the old outbox, the
 * outbox folder of the mail store, whose mails move over once. The blocking calls run on the
 * caller's thread, which must not be the main thread.
 *
 * @param mailDbAttachmentDao the attachments of the mail store's mails; the store keeps none yet,
 * so old-outbox mails with attachments stay where they are
 */
class OutboxRepo(
    private val outboxDao: OutboxDao,
    private val attachmentDao: OutboxAttachmentDao,
    private val representationConverter: RepresentationConverter,
    private val mailDao: MailDao,
    private val folderDao: FolderDao,
    mailDbAttachmentDao: AttachmentDao
) {

    /**
     * Puts the mail with its attachments into the outbox.
     */
    fun saveMail(mail: OutboxMailRepresentation, attachments: List<OutboxAttachmentRepresentation>) {
        outboxDao.insertMailWithAttachments(
            representationConverter.convertToOutboxMail(mail),
            attachments.map { representationConverter.convertToOutboxAttachment(it) }
        )
    }

    suspend fun areMailsInOutbox(accountId: Long): Boolean = outboxDao.hasMailsInOutbox(accountId)

    /**
     * The account's outbox mails, in the order they were stored.
     */
    fun getOutboxMails(accountId: Long): List<OutboxMailRepresentation> =
        outboxDao.getAllMails(accountId).map {
            representationConverter.convertToMailRepresentation(it, attachmentDao.hasAttachments(it.id))
        }

    /**
     * The outbox mails of all accounts, emitted on collection and after every change.
     */
    fun getOutboxUpdates(): Flow<List<OutboxMailRepresentation>> =
        outboxDao.getOutboxUpdates()
            .map { mails ->
                mails.map {
                    representationConverter.convertToMailRepresentation(it, attachmentDao.hasAttachments(it.id))
                }
            }
            .flowOn(Dispatchers.IO)

    /**
     * Deletes the account's mails of [mailIds]; a mail being sent right now stays.
     */
    fun deleteMails(mailIds: Set<Long>, accountId: Long) {
        outboxDao.deleteMailsNotCurrentlySendingByIds(mailIds, accountId)
    }

    /**
     * The mails of the account's old outbox that can move to the outbox, each with its
     * attachments (none: see [RepresentationConverter.convertMailDbRowToMailRepresentation]).
     */
    fun getMailDbOutboxMails(accountId: Long): List<Pair<OutboxMailRepresentation, List<OutboxAttachmentRepresentation>>> =
        getMailDbOutboxRows(accountId).map { (_, mail) -> Pair(mail, emptyList()) }

    /**
     * Deletes from the old outbox the mails [getMailDbOutboxMails] returns.
     */
    fun cleanMailDbOutbox(accountId: Long) {
        getMailDbOutboxRows(accountId).forEach { (rowId, _) -> mailDao.deleteMail(rowId) }
    }

    private fun getMailDbOutboxRows(accountId: Long): List<Pair<Long, OutboxMailRepresentation>> =
        folderDao.getFoldersByType(accountId, OUTBOX_FOLDER_TYPE)
            .flatMap { mailDao.getMailsOfFolder(it.id) }
            .mapNotNull { row ->
                representationConverter.convertMailDbRowToMailRepresentation(row)
                    ?.let { Pair(row.getAsLong(MailTable.ID), it) }
            }

    private companion object {
        /** The folder type of the mail store's outbox folder. */
        const val OUTBOX_FOLDER_TYPE = 4
    }
}
