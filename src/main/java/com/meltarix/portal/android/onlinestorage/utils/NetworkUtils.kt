/*
 * Reports whether the device has a connected active network.
 */
package com.meltarix.portal.android.onlinestorage.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device is online.
 */
class NetworkUtils(private val context: Context) {
    /**
     * activeNetworkInfo is null when there is no default network, which gives false.
     */
    @Suppress("DEPRECATION")
    fun hasActiveNetworkConnection(): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
