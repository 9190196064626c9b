/*
 * Stores one pending batch URL and its base timestamp in SharedPreferences. saveUrl overwrites
 * both keys together, and hasNonEmptyBatch is true only when the stored URL exists and is
 * non-empty.
 */
package com.meltarix.portal.android.mail.tracking.helper

import android.content.SharedPreferences
import android.text.TextUtils

class TrackingBatchDao(private val batchedTrackingPrefs: SharedPreferences) {
    fun hasNonEmptyBatch() = batchedTrackingPrefs.contains("batchedUrl") &&
        !TextUtils.isEmpty(batchedTrackingPrefs.getString("batchedUrl", ""))

    fun getBatchedUrl(): String {
        return batchedTrackingPrefs.getString("batchedUrl", "")!!
    }

    /**
     * When no base time has been saved, the current clock time is returned instead.
     */
    fun getBaseTime(): Long {
        return batchedTrackingPrefs.getLong("batchedUrlBaseTime", System.currentTimeMillis())
    }

    fun saveUrl(urlString: String, baseTimeStamp: Long) {
        with(batchedTrackingPrefs.edit()) {
            putString("batchedUrl", urlString)
            putLong("batchedUrlBaseTime", baseTimeStamp)
            apply()
        }
    }
}
