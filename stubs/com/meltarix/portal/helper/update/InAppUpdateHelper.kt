/*
 * Plain stand-in for the in-app update through the app store: there is no store on this device, so
 * every check answers that no update is offered, and nothing is downloaded or installed.
 */
package com.meltarix.portal.helper.update

import android.app.Activity

class InAppUpdateHelper {

    private var availabilityListener: UpdateAvailabilityListener? = null

    fun setAvailabilityListener(listener: UpdateAvailabilityListener) {
        availabilityListener = listener
    }

    fun setStatusListener(listener: UpdateStatusListener) {
        // No update runs, so no status is reported.
    }

    suspend fun checkFlexibleUpdateAvailability() {
        availabilityListener?.onFlexibleUpdateNotAvailable()
    }

    suspend fun startFlexibleUpdateIfAvailable(activity: Activity) {
        availabilityListener?.onFlexibleUpdateNotAvailable()
    }

    fun completeUpdate() {
        // Nothing was downloaded.
    }

    fun unregister() {
        availabilityListener = null
    }
}
