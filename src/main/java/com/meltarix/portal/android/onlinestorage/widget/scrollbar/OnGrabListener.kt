package com.meltarix.portal.android.onlinestorage.widget.scrollbar

/**
 * Told when the fast-scroll handle is grabbed and released.
 */
interface OnGrabListener {
    fun onHandleReleased()
    fun onHandleGrabbed()
}
