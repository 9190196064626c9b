package com.meltarix.portal.android.mail.types

/**
 * Whether a stored mail's changes reached the server.
 */
enum class MailSyncState {
    SYNCED,
    UNSYNCED
}
