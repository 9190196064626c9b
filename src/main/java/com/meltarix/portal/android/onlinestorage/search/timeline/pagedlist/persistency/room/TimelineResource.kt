/*
 * Resource fields embedded into timeline_items rows, with mimeType stored as a MediaTypeLight int
 * code and ids stored as Longs.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.persistency.room

data class TimelineResource(
    val resourceId: Long,
    val name: String,
    var mimeType: Int,
    val eTag: String,
    val thumbnailUri: String?,
    val creationMillis: Long,
    val parentResourceId: Long,
    val description: String?
)
