package com.meltarix.portal.android.onlinestorage.mediabrowser.mediadetail

import android.net.Uri

/**
 * Where a photo was taken: the place's name and the country it lies in.
 */
data class LocationData(val name: String, val country: String?)

/**
 * The camera a photo was taken with.
 */
data class DeviceInfo(val model: String)

/**
 * The map address of a place, for the map app to show.
 */
object GeoIntentUriProvider {
    @JvmStatic
    fun getGeoUri(locationData: LocationData): Uri =
        Uri.parse("geo:0,0?q=" + Uri.encode(listOfNotNull(locationData.name, locationData.country).joinToString(", ")))
}
