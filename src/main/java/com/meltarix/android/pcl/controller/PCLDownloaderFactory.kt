/*
 * Fetches the in-app messages of one bundle from the configuration server and writes each one into
 * the local store the configuration names. The factory pairs a configuration with a new HTTP
 * client. refreshProductCommunicationLayers then makes one blocking request and saves every entry
 * of the answer's messages array through LocalPCLManager, keyed by that entry's id.
 */
package com.meltarix.android.pcl.controller

import android.content.Context
import com.meltarix.android.pcl.local.LocalPCLManager
import com.meltarix.android.pcl.model.PCLMessage
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import timber.log.Timber
import java.io.IOException

/**
 * Makes the downloaders of in-app messages.
 */
class PCLDownloaderFactory {

    fun createCocosInstance(configuration: CocosPCLConfiguration, context: Context): PCLDownloader =
        PCLDownloader(configuration, context, OkHttpClient())
}

/**
 * Downloads the in-app messages the configuration server holds for the bundle ({"messages": [{"id": …, …}]})
 * into the local store.
 */
class PCLDownloader(
    private val configuration: CocosPCLConfiguration,
    private val context: Context,
    private val httpClient: OkHttpClient
) {

    /**
     * The call blocks on the network, so it runs off the main thread. Entries are only added or
     * replaced, so an id the server no longer lists stays in the store.
     */
    fun refreshProductCommunicationLayers() {
        val request = Request.Builder().url(configuration.url + "?bundle=" + configuration.bundle).build()
        try {
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    Timber.w("In-app messages request answered %s", response.code())
                    // A failed status leaves the store as it was.
                    return
                }
                // A body that is not JSON, or that has no messages array, throws a JSONException,
                // which the IOException catch does not take.
                val messages = JSONObject(response.body()!!.string()).getJSONArray("messages")
                val manager = LocalPCLManager(context, configuration.databaseName)
                for (i in 0 until messages.length()) {
                    val message = messages.getJSONObject(i)
                    // Example: two entries with ids "a" and "b" give two rows, and a later refresh
                    // that sends "a" again overwrites that row.
                    manager.saveLocalPclMessage(PCLMessage(message.getString("id"), message))
                }
            }
        } catch (e: IOException) {
            Timber.e(e, "In-app messages download failed")
        }
    }
}
