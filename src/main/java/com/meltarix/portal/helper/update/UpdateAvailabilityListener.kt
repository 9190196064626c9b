package com.meltarix.portal.helper.update

/**
 * Hears whether the store offers a flexible update of the app.
 */
interface UpdateAvailabilityListener {

    /**
     * How long the offered update has waited.
     */
    enum class Staleness { LOW, HIGH }

    fun onFlexibleUpdateAvailable(staleness: Staleness)

    fun onFlexibleUpdateNotAvailable()

    fun onFlexibleUpdateInComplete(updateStatus: UpdateStatus)
}
