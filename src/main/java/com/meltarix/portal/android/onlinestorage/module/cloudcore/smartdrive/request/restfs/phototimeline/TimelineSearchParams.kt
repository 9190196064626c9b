package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Which kinds of media a timeline search takes.
 */
enum class SearchMediaType {
    ALL, PHOTOS, VIDEOS
}

/**
 * A timeline search: its text or places, the media kind and the years it covers.
 */
@Parcelize
data class TimelineSearchParams(
    val text: String = "",
    val mType: SearchMediaType = SearchMediaType.ALL,
    val fromYear: Int? = null,
    val toYear: Int? = null,
    val geoSearches: List<GeoSearch> = emptyList()
) : Parcelable
