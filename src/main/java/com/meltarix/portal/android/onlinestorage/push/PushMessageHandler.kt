/*
 * Turns an incoming push intent into a writable-share update. The JSON string under the cloudData
 * extra is parsed into CloudEventData and dispatched by its data type. Its data node is then
 * converted into WritableShareChangedData for the writable share handler. Parse failures and
 * missing data are logged and reported as handled crashes rather than thrown.
 */
package com.meltarix.portal.android.onlinestorage.push

import android.content.Intent

import com.fasterxml.jackson.databind.JsonNode
import com.meltarix.portal.android.lib.json.SafeObjectMapper
import com.meltarix.portal.android.onlinestorage.crashtracking.CrashInfo

import java.io.IOException

import timber.log.Timber

class PushMessageHandler(private val writableSharePushDataHandler: WritableSharePushDataHandler) {
    /**
     * One mapper instance serves both the outer message parse and the inner tree conversion.
     */
    private val objectMapper = SafeObjectMapper()

    fun handlePushMessage(intent: Intent) {
        val cloudDataJson = intent.getStringExtra(CLOUD_DATA_KEY)
        if (cloudDataJson?.length ?: 0 > 0) {
            try {
                val cloudEventData = objectMapper.readValue(cloudDataJson, CloudEventData::class.java)
                handleCloudEventData(cloudEventData)
            } catch (e: IOException) {
                Timber.e(e, "Failed to parse the push message: %s", cloudDataJson)
                CrashInfo.submitHandledCrash(e, "Push message parse IOE")
            }
        } else {
            Timber.e("Received an empty push message")
            CrashInfo.submitHandledCrash(
                IllegalArgumentException("Received an empty push message"),
                "Empty push message"
            )
        }
    }

    private fun handleCloudEventData(cloudEventData: CloudEventData) {
        // Only the WRITABLE_SHARE type is handled; any other data type is ignored without logging.
        if (cloudEventData.dataType == "WRITABLE_SHARE") {
            handleWritableShareChangeData(
                cloudEventData.osServiceId,
                cloudEventData.data
            )
        }
    }

    private fun handleWritableShareChangeData(osServiceId: String?, data: JsonNode?) {
        if (data != null) {
            try {
                // Converts the nested data node that was already parsed. osServiceId is forwarded
                // as is and may be null.
                val changedData = objectMapper.treeToValue(data, WritableShareChangedData::class.java)
                writableSharePushDataHandler.handleWritableShareChangedData(osServiceId, changedData)
            } catch (e: IOException) {
                Timber.e(e, "Failed to parse the writable share data %s", data)
                CrashInfo.submitHandledCrash(e, "Writable share data parse IOE")
            }
        } else {
            Timber.e("Writable share change data is null")
            CrashInfo.submitHandledCrash(
                IllegalArgumentException("Received an empty writable share data"),
                "Empty writable share data"
            )
        }
    }

    companion object {
        const val CLOUD_DATA_KEY = "cloudData"
    }
}
