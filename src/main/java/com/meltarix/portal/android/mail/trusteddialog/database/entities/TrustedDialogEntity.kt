package com.meltarix.portal.android.mail.trusteddialog.database.entities

/**
 * How the mails of one trusted sender logo id are shown.
 */
data class TrustedDialogEntity(
    val id: String,
    val showAvatars: Boolean,
    val showSenderNameImages: Boolean,
    val avatarUrl: String?
)
