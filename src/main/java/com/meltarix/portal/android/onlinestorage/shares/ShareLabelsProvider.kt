/*
 * Picks one of three expiry texts for a share, with the decider judging expiry against the current
 * time and dates formatted by DateFormatUtils.
 */
package com.meltarix.portal.android.onlinestorage.shares

import android.content.Context
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.DateFormatUtils

/**
 * The texts of a share's expiry: none, until a date, or expired on it.
 */
class ShareLabelsProvider(private val context: Context, private val shareExpirityDecider: ShareExpirityDecider) {

    fun getShareExpirationFullText(expirationMillis: Long?): String = when {
        expirationMillis == null || expirationMillis < 0 -> context.getString(R.string.cloud_share_no_expiry)
        // An expiry exactly at the current time is not yet expired, since the decider needs it to
        // lie before now.
        shareExpirityDecider.isExpired(expirationMillis) ->
            context.getString(R.string.cloud_share_expired_on, DateFormatUtils.formatDate(expirationMillis))
        else -> context.getString(R.string.cloud_share_expires, DateFormatUtils.formatDate(expirationMillis))
    }
}
