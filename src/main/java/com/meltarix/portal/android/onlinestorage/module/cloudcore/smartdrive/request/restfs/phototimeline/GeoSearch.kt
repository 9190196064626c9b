package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The kinds of places the service knows photos by.
 */
enum class LocationType {
    COUNTRY, STATE, CITY, STREET, SUBURB
}

/**
 * A place a timeline search is limited to: its kind and the service's id of it.
 */
@Parcelize
data class GeoSearch(val locationType: LocationType, val id: String) : Parcelable
