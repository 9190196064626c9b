package com.meltarix.portal.util

import android.webkit.URLUtil

/**
 * URLUtil behind an instance, for the classes that check links.
 */
class URLUtilWrapper {
    fun isValidUrl(url: String?): Boolean = URLUtil.isValidUrl(url)
}
