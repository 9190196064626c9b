/*
 * Classifies mime types by their top-level prefix; null gives false, and the match is
 * case-sensitive, so "Image/png" is no image.
 */
package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.util

/**
 * The kind of content a mime type names.
 */
object MimeUtils {
    @JvmStatic
    fun isImage(mimeType: String?): Boolean = mimeType?.startsWith("image/") == true

    @JvmStatic
    fun isVideo(mimeType: String?): Boolean = mimeType?.startsWith("video/") == true

    @JvmStatic
    fun isAudio(mimeType: String?): Boolean = mimeType?.startsWith("audio/") == true
}
