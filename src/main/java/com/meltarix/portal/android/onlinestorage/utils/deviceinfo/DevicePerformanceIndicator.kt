package com.meltarix.portal.android.onlinestorage.utils.deviceinfo

import android.app.ActivityManager
import android.content.Context

/**
 * Whether the device is a low-end one, for screens that do less there.
 */
class DevicePerformanceIndicator(private val context: Context) {

    val isLowEndDevice: Boolean
        get() = (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice

    val isHighPerformingDevice: Boolean
        get() = !isLowEndDevice
}
