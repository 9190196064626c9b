package com.meltarix.portal.android.mail.draftsync

import com.meltarix.portal.android.mail.draftsync.dao.DraftDao
import com.meltarix.portal.android.mail.draftsync.entities.DraftEntity
import com.meltarix.portal.android.mail.draftsync.enums.DraftPriority
import com.meltarix.portal.android.mail.draftsync.enums.DraftSyncState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The drafts of the accounts. The blocking calls run on the caller's thread, which must not be the
 * main thread.
 */
class DraftRepo(private val draftDao: DraftDao) {

    /**
     * Stores a new draft ([DraftRepresentation.draftId] 0) or replaces the one with its id.
     *
     * @return the draft's id
     */
    fun saveDraft(draft: DraftRepresentation): Long = draftDao.insertDraft(
        DraftEntity(
            draft.draftId,
            draft.uid,
            draft.accountId,
            draft.subject,
            draft.sender,
            draft.from,
            draft.to,
            draft.cc,
            draft.bcc,
            draft.creationTime,
            draft.priority.priorityInt,
            draft.previewText,
            draft.hasAttachments,
            draft.isRead,
            draft.isFlagged,
            draft.draftSyncState.ordinal
        )
    )

    /**
     * The account's drafts, newest first.
     */
    fun getDrafts(accountId: Long): List<DraftRepresentation> = draftDao.getDrafts(accountId).map { it.toRepresentation() }

    /**
     * The drafts of all accounts, emitted on collection and after every change.
     */
    fun getDraftUpdates(): Flow<List<DraftRepresentation>> =
        draftDao.getDraftUpdates().map { drafts -> drafts.map { it.toRepresentation() } }

    fun deleteDrafts(draftIds: Set<Long>, accountId: Long) {
        draftDao.deleteDrafts(draftIds, accountId)
    }

    private fun DraftEntity.toRepresentation() = DraftRepresentation(
        accountId = accountId,
        subject = subject,
        sender = sender,
        from = from,
        to = to,
        cc = cc,
        bcc = bcc,
        creationTime = creationTime,
        priority = DraftPriority.fromPriorityInt(priority),
        previewText = previewText,
        hasAttachments = hasAttachments,
        draftId = id,
        uid = uid,
        isRead = isRead,
        isFlagged = isFlagged,
        draftSyncState = DraftSyncState.values()[syncState]
    )

    /**
     * Queues again the uploads of the account's drafts that never reached the server. The upload
     * queue is the compose module's draft sync, not built here yet.
     */
    fun recreateDraftUploadOperationsForPreviouslyUnsyncedDrafts(accountId: Long) {
    }

    /**
     * Loads the account's drafts from the server into the draft store; the compose module's draft
     * sync, not built here yet.
     */
    fun downloadDrafts(accountId: Long) {
    }
}
