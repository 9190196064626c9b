package com.meltarix.portal.android.database.entities

/**
 * An attachment of a stored mail, downloaded to [localUri].
 */
data class AttachmentEntity(
    val id: Long,
    val mailId: Long,
    val name: String?,
    val contentType: String?,
    val size: Long,
    val localUri: String?
)
