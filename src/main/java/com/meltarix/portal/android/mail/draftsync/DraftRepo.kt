package com.meltarix.portal.android.mail.draftsync

import com.meltarix.portal.android.mail.draftsync.dao.DraftDao
import com.meltarix.portal.android.mail.draftsync.entities.DraftEntity
import com.meltarix.portal.android.mail.draftsync.enums.DraftPriority
import com.meltarix.portal.android.mail.draftsync.enums.DraftSyncState
import com.meltarix.portal.android.mail.draftsync.network.DraftAttachment
import com.meltarix.portal.android.mail.draftsync.network.DraftSyncCommunicatorProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import timber.log.Timber

/**
 * The drafts of the accounts, kept in step with the server's drafts folder. The blocking calls run
 * on the caller's thread, which must not be the main thread.
 */
class DraftRepo(
    private val draftDao: DraftDao,
    private val communicators: DraftSyncCommunicatorProvider
) {

    /**
     * Stores a new draft ([DraftRepresentation.draftId] 0) or replaces the one with its id, which
     * keeps its server id.
     *
     * @return the draft's id
     */
    fun saveDraft(draft: DraftRepresentation): Long = draftDao.insertDraft(
        DraftEntity(
            draft.draftId,
            draft.uid ?: draftDao.getDrafts(draft.accountId).firstOrNull { it.id == draft.draftId && it.id != 0L }?.uid,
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

    /**
     * Deletes the drafts here and their copies on the server; where the server cannot be reached,
     * its copy stays there.
     */
    fun deleteDrafts(draftIds: Set<Long>, accountId: Long) {
        val uids = draftDao.getDrafts(accountId).filter { it.id in draftIds }.mapNotNull { it.uid }
        if (uids.isNotEmpty()) {
            try {
                communicators.getDraftSyncCommunicator(accountId).deleteDrafts(uids)
            } catch (e: Exception) {
                Timber.w(e, "Server copies of drafts %s not deleted", uids)
            }
        }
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
     * Uploads the account's drafts that changed since their last upload; one that fails stays
     * unsynced for the next sync.
     */
    fun recreateDraftUploadOperationsForPreviouslyUnsyncedDrafts(accountId: Long) {
        val unsynced = draftDao.getDrafts(accountId).filter { it.syncState != DraftSyncState.SYNCED.ordinal }
        if (unsynced.isEmpty()) {
            return
        }
        try {
            val communicator = communicators.getDraftSyncCommunicator(accountId)
            unsynced.forEach { draft ->
                try {
                    val uid = communicator.uploadDraft(draft.uid, draft.toRepresentation())
                    draftDao.insertDraft(draft.copy(uid = uid, syncState = DraftSyncState.SYNCED.ordinal))
                } catch (e: Exception) {
                    Timber.w(e, "Draft %d of account %d not uploaded", draft.id, accountId)
                }
            }
        } catch (e: Exception) {
            Timber.w(e, "Drafts of account %d not uploaded", accountId)
        }
    }

    /**
     * Takes the server's drafts into the draft store: new ones are added, synced ones replaced or,
     * when gone from the server, deleted; drafts changed here since their upload stay as they are.
     */
    fun downloadDrafts(accountId: Long) {
        val serverDrafts = communicators.getDraftSyncCommunicator(accountId).downloadDrafts(accountId)
        val local = draftDao.getDrafts(accountId).filter { it.uid != null }
        val localByUid = local.associateBy { it.uid }
        serverDrafts.forEach { draft ->
            val known = localByUid[draft.uid]
            if (known == null || known.syncState == DraftSyncState.SYNCED.ordinal) {
                saveDraft(draft.copy(draftId = known?.id ?: 0, draftSyncState = DraftSyncState.SYNCED))
            }
        }
        val serverUids = serverDrafts.map { it.uid }.toSet()
        val gone = local.filter { it.syncState == DraftSyncState.SYNCED.ordinal && it.uid !in serverUids }
        draftDao.deleteDrafts(gone.map { it.id }.toSet(), accountId)
    }

    /**
     * The attachments of the server's draft [uid].
     */
    fun getServerAttachments(accountId: Long, uid: String): List<DraftAttachment> =
        communicators.getDraftSyncCommunicator(accountId).getAttachments(uid)

    fun downloadServerAttachment(accountId: Long, uid: String, attachmentId: String): ByteArray =
        communicators.getDraftSyncCommunicator(accountId).downloadAttachment(uid, attachmentId)
}
