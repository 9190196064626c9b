package com.meltarix.portal.android.mail.compose.data

/**
 * The mail a reply or forward quotes: its server id ([mailUri]), how it is quoted and the
 * [content] quoted below the new text.
 */
data class QuotedMail(
    val mailId: Long,
    val mailUri: String?,
    val action: QuotedMailAction,
    val content: CharSequence?
)
