package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.ResourceHelper

/**
 * The service's photo timeline: its sync point and, where it changed since the one asked about, the
 * photos and videos, newest first.
 */
/**
 * One photo as the service describes it, with its place.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TimelineItemInfo(val info: TimelineSyncResponse.Item)

@JsonIgnoreProperties(ignoreUnknown = true)
class TimelineSyncResponse(
    val syncPoint: Long = 0L,
    val changed: Boolean = true,
    val resources: List<Item> = emptyList()
) {
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Item(
        val id: String,
        val name: String,
        val parentId: String,
        val mimeType: String? = null,
        val created: Long = 0L,
        val thumbnail: String? = null,
        val description: String? = null,
        val etag: String? = null,
        val size: Long = -1L,
        val shared: Boolean = false,
        val shareExpiration: Long? = null,
        val place: Map<String, String?>? = null
    ) {
        /**
         * The photo as a resource; its thumbnail's path is on the service's address.
         */
        fun toResource(baseUrl: String): Resource = Resource(
            id, name, ResourceHelper.normalizeFileName(name), mimeType, ResourceType.FILE, etag, null, size, shared,
            thumbnail?.let { baseUrl + it }, null, created, null, parentId, false, shareExpiration, false, description, 0L,
            created
        )
    }
}
