package com.meltarix.portal.ui.post

import android.net.Uri

/**
 * Builds the addresses the post-notice page is opened with, and reads the address a TAN link names.
 */
class PostAviseWebpageUrlManager {

    /**
     * The page address with the one-time token and the campaign added; null without a page address.
     */
    fun createUrl(uri: String?, ott: String?, campaign: String): String? {
        if (uri == null) {
            return null
        }
        val builder = Uri.parse(uri).buildUpon()
        if (ott != null) {
            builder.appendQueryParameter(PARAMETER_OTT, ott)
        }
        return builder.appendQueryParameter(PARAMETER_CAMPAIGN, campaign).build().toString()
    }

    fun getEmailAddress(url: String): String? = Uri.parse(url).getQueryParameter(PARAMETER_EMAIL)

    companion object {
        private const val PARAMETER_OTT = "ott"
        private const val PARAMETER_CAMPAIGN = "campaign"
        private const val PARAMETER_EMAIL = "email"
    }
}
