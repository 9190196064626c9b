package com.meltarix.portal.android.mail.compose.data

import com.meltarix.portal.android.mail.compose.data.attachment.ComposeAttachmentRepresentation

/**
 * A thumbnail download: with a thumbnail, [attachment] carries its local uri.
 */
data class AttachmentDownloadResult(
    val isThumbnail: Boolean,
    val attachment: ComposeAttachmentRepresentation? = null
)
