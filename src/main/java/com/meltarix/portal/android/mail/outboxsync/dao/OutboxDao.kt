package com.meltarix.portal.android.mail.outboxsync.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.meltarix.portal.android.mail.outboxsync.entities.OutboxAttachment
import com.meltarix.portal.android.mail.outboxsync.entities.OutboxMail
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxSyncState
import kotlinx.coroutines.flow.Flow

/**
 * The outbox mails. A mail's attachments go with it: they are deleted by the foreign key's
 * cascade.
 */
@Dao
interface OutboxDao {

    /**
     * @return the row id of the stored mail
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMail(mail: OutboxMail): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAttachments(attachment: List<OutboxAttachment>)

    /**
     * Stores the mail and then its attachments under the mail's new id, in one transaction.
     */
    @Transaction
    fun insertMailWithAttachments(mail: OutboxMail, attachments: List<OutboxAttachment>) {
        val mailId = insertMail(mail)
        insertAttachments(attachments.map { it.copy(mailId = mailId) })
    }

    @Query("DELETE FROM outboxmail WHERE id = :mailId")
    fun deleteMailById(mailId: Long)

    @Query("DELETE FROM outboxmail WHERE account_id = :accountId")
    fun deleteMailByAccountId(accountId: Long)

    @Query("UPDATE outboxmail SET sync_state = :syncState WHERE id = :mailId")
    fun updateSyncState(mailId: Long, syncState: OutboxSyncState)

    @Query("UPDATE outboxmail SET sync_state = :syncState, enhanced_status_message = :enhancedStatusMessage WHERE id = :mailId")
    fun updateSyncState(mailId: Long, syncState: OutboxSyncState, enhancedStatusMessage: String?)

    @Query("SELECT * FROM outboxmail WHERE account_id = :accountId")
    fun getAllMails(accountId: Long): List<OutboxMail>

    /**
     * All mails of all accounts, emitted again after every change of the outbox.
     */
    @Query("SELECT * FROM outboxmail")
    fun getOutboxUpdates(): Flow<List<OutboxMail>>

    @Query("SELECT EXISTS(SELECT * FROM outboxmail WHERE account_id = :accountId)")
    suspend fun hasMailsInOutbox(accountId: Long): Boolean

    /**
     * Deletes the account's mails of [mailIds], except one being sent right now.
     */
    @Query("DELETE FROM outboxmail WHERE id IN (:mailIds) AND account_id = :accountId AND sync_state != 1")
    fun deleteMailsNotCurrentlySendingByIds(mailIds: Set<Long>, accountId: Long)
}
