package com.meltarix.portal.android.mail.compose.data

import java.io.Serializable

/**
 * What compose was opened with: the account, the draft it edits (0: a new mail) and the mail it
 * quotes (0: none) with how.
 */
data class ComposeMailData(
    val accountId: Long = 0,
    val draftId: Long = 0,
    val quotedMailId: Long = 0,
    val quotedMailAction: QuotedMailAction? = null
) : Serializable
