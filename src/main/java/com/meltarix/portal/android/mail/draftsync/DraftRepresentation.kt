package com.meltarix.portal.android.mail.draftsync

import com.meltarix.portal.android.mail.draftsync.enums.DraftPriority
import com.meltarix.portal.android.mail.draftsync.enums.DraftSyncState

/**
 * A draft as the other modules see it. [sender] is the sender's name, [from] its address; [to],
 * [cc] and [bcc] hold comma-separated address lists; [creationTime] is in milliseconds. A new draft
 * keeps [draftId] 0; [uid] is the server's id, null until the draft is uploaded.
 */
data class DraftRepresentation @JvmOverloads constructor(
    val accountId: Long,
    val subject: String?,
    val sender: String?,
    val from: String,
    val to: String?,
    val cc: String?,
    val bcc: String?,
    val creationTime: Long,
    val priority: DraftPriority,
    val previewText: String?,
    val hasAttachments: Boolean,
    val draftId: Long = 0,
    val uid: String? = null,
    val isRead: Boolean = true,
    val isFlagged: Boolean = false,
    val draftSyncState: DraftSyncState = DraftSyncState.UNSYNCED
)
