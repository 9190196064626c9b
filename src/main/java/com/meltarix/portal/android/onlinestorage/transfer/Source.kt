package com.meltarix.portal.android.onlinestorage.transfer

import android.net.Uri

/**
 * A file on the device to upload.
 */
class Source(val uri: Uri) {

    companion object {
        @JvmStatic
        fun fromUris(uris: List<Uri>): List<Source> = uris.map { Source(it) }
    }
}
