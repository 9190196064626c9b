package com.meltarix.portal.android.onlinestorage.shares

/**
 * A share has expired once its expiry date (-1 or none: never) lies in the past.
 */
class ShareExpirityDecider(private val now: () -> Long = System::currentTimeMillis) {

    fun isExpired(expirationMillis: Long?): Boolean =
        expirationMillis != null && expirationMillis >= 0 && expirationMillis < now()
}
