package com.meltarix.portal.android.onlinestorage.utils

import android.content.Intent
import android.net.Uri

/**
 * The documents a picker or another app hands over in an intent.
 */
object IntentResolver {
    @JvmStatic
    fun getUris(intent: Intent): List<Uri> {
        val uris = ArrayList<Uri>()
        intent.clipData?.let { clip -> for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri) }
        if (uris.isEmpty()) intent.data?.let { uris.add(it) }
        return uris
    }
}
