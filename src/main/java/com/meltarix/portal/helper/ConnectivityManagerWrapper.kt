/*
 * Wraps the system ConnectivityManager to answer simple questions about the active network. Each
 * method reads the current state on every call, and a missing active network yields false or null.
 */
package com.meltarix.portal.helper

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import dagger.Reusable

@Reusable
class ConnectivityManagerWrapper(context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun isConnectedToInternet(): Boolean {
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        return activeNetwork?.isConnected ?: false
    }

    fun hasMobileInternet() = connectivityManager.isActiveNetworkMetered

    /**
     * True exactly when hasMobileInternet is false, since both read the same metered flag.
     */
    fun hasWifi() = !connectivityManager.isActiveNetworkMetered

    fun getActiveNetworkSubtypeName(): String? {
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo?.subtypeName
    }

    fun getActiveNetworkTypeName(): String? {
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo?.typeName
    }

    fun getActiveNetworkType(): Int {
        // Returns 0 when there is no active network.
        return connectivityManager.activeNetworkInfo?.subtype ?: 0
    }
}
