package com.meltarix.portal.android.mail.compose.data

/**
 * The account a mail is written from: its address and name.
 */
data class ComposeAccount(val accountId: Long, val email: String, val name: String?)
