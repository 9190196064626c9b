package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model

import android.os.Parcelable

/**
 * What every resource has: its id, its folder and its type.
 */
abstract class ResourceBasic : Parcelable {
    abstract val resourceId: String
    abstract val parentResourceId: String
    abstract val resourceType: ResourceType
    abstract val name: String
    abstract val mimeType: String?
    abstract val eTag: String?
    abstract val thumbnailUri: String?
    abstract val creationMillis: Long
    abstract val description: String?
}
