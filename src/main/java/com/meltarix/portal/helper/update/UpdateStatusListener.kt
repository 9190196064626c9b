package com.meltarix.portal.helper.update

/**
 * Hears how a started flexible update goes on.
 */
interface UpdateStatusListener {

    fun onStatusChanged(updateStatus: UpdateStatus)
}
