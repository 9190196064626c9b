package com.meltarix.portal.android.onlinestorage.mediabackup.ui

import android.os.SystemClock

/**
 * The time since boot, not counting deep sleep, for measuring how long work takes.
 */
class CurrentTime {

    fun getUptimeMillis(): Long = SystemClock.uptimeMillis()
}
