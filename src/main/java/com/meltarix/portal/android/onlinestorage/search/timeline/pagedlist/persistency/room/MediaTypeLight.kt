/*
 * Maps MIME strings and stored integer codes onto three coarse media categories, each with a
 * wildcard MIME pattern and an int code for persistence. fromMimeType decides by prefix and
 * fromIntValue by code, and both fall back to UNKNOWN.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.persistency.room

import kotlin.text.startsWith

/**
 *Light weight [com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource] mime type substitute
 */
internal enum class MediaTypeLight(val mimeType: String, val intValue: Int) {
    UNKNOWN("*/*", 0),
    IMAGE("image/*", 1),
    VIDEO("video/*", 2);

    companion object {
        fun fromMimeType(mimeType: String?): MediaTypeLight {
            return when {
                mimeType == null -> {
                    UNKNOWN
                }
                // This is a prefix match, so "image/png" gives IMAGE, while a bare "image" without
                // the slash gives UNKNOWN.
                mimeType.startsWith("image/") -> {
                    IMAGE
                }
                mimeType.startsWith("video/") -> {
                    VIDEO
                }
                else -> {
                    UNKNOWN
                }
            }
        }

        fun fromIntValue(intValue: Int): MediaTypeLight {
            // An unrecognized code such as 7 yields UNKNOWN instead of throwing.
            return values().firstOrNull { it.intValue == intValue } ?: UNKNOWN
        }
    }
}
