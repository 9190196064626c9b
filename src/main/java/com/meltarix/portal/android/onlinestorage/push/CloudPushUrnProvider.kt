package com.meltarix.portal.android.onlinestorage.push

/**
 * Names a device's push token for the cloud service: the push system, the brand and whether the
 * app is the host app or the stand-alone one.
 */
class CloudPushUrnProvider {

    fun getPushUrn(isAllInOne: Boolean, brand: Int, token: String): String =
        "urn:push:fcm:" + brand + ":" + (if (isAllInOne) "mail" else "cloud") + ":" + token
}
