package com.meltarix.portal.android.onlinestorage.shares

/**
 * The link of a share, from its id ("owner/hash"), on the share address the settings name.
 */
class ShareUrlConstructor(private val shareBaseUrl: String) {

    fun constructShareUrl(shareId: String): String? = if (shareId.isEmpty()) null else shareBaseUrl + shareId
}
