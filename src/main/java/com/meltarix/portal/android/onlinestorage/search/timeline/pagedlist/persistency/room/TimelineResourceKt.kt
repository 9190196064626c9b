@file:JvmName("TimelineResourceKt")

package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.persistency.room

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db.Contract
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.toSystemFolder
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.ResourceHelper
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.ResourceLight

/**
 * Extension functions for [Resource]
 */

//region ResourceId Extensions

/**
 * Converts a Long id to the String format 'resource/(id)', or to the system folder's resource id for non-positive values
 */
private fun Long.toResourceId(): String {
    // Non-positive ids stand for system folders, mirroring toLongValue.
    return if (this > 0) {
        "resource/$this"
    } else {
        Contract.SystemFolder.fromIntValue(this.toInt()).resourceId
    }
}

/**
 * Converts the resource id from String format 'resource/(id)' to Long
 */
private fun String.toLongValue(): Long {
    return try {
        // "resource/42" becomes 42. A string with no slash is parsed whole.
        this.substringAfter("/").toLong()
    } catch (e: NumberFormatException) {
        // A non-numeric id must name a system folder, otherwise the !! throws.
        this.toSystemFolder()!!.intValue.toLong()
    }
}
//endregion

//region MediaType Extensions

/**
 * Converts Mime Type from light to fully fledged variant
 */
private fun Int.toMimeTypeString(): String {
    return MediaTypeLight.fromIntValue(this).mimeType
}

/**
 * Converts Mime Type from full to light weight variant
 */
private fun String?.toIntValue(): Int {
    return MediaTypeLight.fromMimeType(this).intValue
}
//endregion

/**
 * Converts [Resource] to [TimelineResource]
 */
fun Resource.toTimelineResource(): TimelineResource {
    // This throws NullPointerException if the Resource has no eTag.
    return TimelineResource(
            this.resourceId.toLongValue(), this.name, this.mimeType.toIntValue(), this.eTag!!,
            this.thumbnailUri, this.creationMillis, this.parentResourceId.toLongValue(),
            this.description
    )
}

/**
 * Converts [TimelineResource] to [Resource]
 */
fun TimelineResource.toResource(): Resource {
    // The type is always FILE, and values the timeline table doesn't store are filled with fixed
    // defaults.
    return Resource(
            this.resourceId.toResourceId(), this.name, ResourceHelper.normalizeFileName(this.name),
            this.mimeType.toMimeTypeString(), ResourceType.FILE, this.eTag, null, -1L, false,
            this.thumbnailUri, null, this.creationMillis, null, this.parentResourceId.toResourceId(),
            false, -1L, false, this.description, 0L, 0L
    )
}

/**
 * Converts [TimelineResource] to [ResourceLight]
 */
internal fun TimelineResource.toResourceLight(): ResourceLight {
    return ResourceLight.create(
            this.resourceId.toResourceId(), this.name, this.mimeType.toMimeTypeString(),
            this.eTag, this.thumbnailUri, this.creationMillis,
            this.parentResourceId.toResourceId(), this.description
    )
}
