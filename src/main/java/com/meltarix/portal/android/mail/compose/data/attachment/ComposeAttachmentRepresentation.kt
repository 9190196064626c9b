package com.meltarix.portal.android.mail.compose.data.attachment

import android.net.Uri

/**
 * An attachment of the mail in compose: its content at [uri].
 */
data class ComposeAttachmentRepresentation(
    val uri: Uri,
    val name: String?,
    val size: Long?,
    val contentType: String?
)
