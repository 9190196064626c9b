/*
 * Holds one cached file or folder with its metadata, share state and sync time, and can be passed
 * between components as a Parcelable. The JvmOverloads constructor lets Java callers leave out
 * takenMillis, which is then 0.
 */
package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.SmartDriveCommunicator
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db.Contract
import kotlinx.android.parcel.Parcelize

/**
 * A file or folder of the cloud storage as the app caches it.
 */
@Parcelize
data class Resource @JvmOverloads constructor(
    override val resourceId: String,
    override val name: String,
    val normalizedName: String,
    override val mimeType: String?,
    override val resourceType: ResourceType,
    override val eTag: String?,
    var downloadUri: String?,
    val size: Long,
    val isShared: Boolean,
    override val thumbnailUri: String?,
    val shareId: String?,
    override val creationMillis: Long,
    val modificationMillis: Long?,
    override val parentResourceId: String,
    val hasPin: Boolean,
    val shareExpirationDateMillis: Long?,
    val isWritableShare: Boolean,
    override val description: String?,
    val lastSyncMillis: Long,
    val takenMillis: Long = 0L
) : ResourceBasic() {

    /**
     * Any type other than FILE counts as a container, so a new ResourceType value would be treated
     * as a folder.
     */
    val isContainer: Boolean
        get() = resourceType != ResourceType.FILE

    val systemFolder: Contract.SystemFolder
        get() = when (resourceId) {
            // The id is compared with the aliases fetched on each access, and a resource that
            // matches neither is NONE.
            SmartDriveCommunicator.getAliases().root -> Contract.SystemFolder.ROOT
            SmartDriveCommunicator.getAliases().trash -> Contract.SystemFolder.TRASH
            else -> Contract.SystemFolder.NONE
        }
}
