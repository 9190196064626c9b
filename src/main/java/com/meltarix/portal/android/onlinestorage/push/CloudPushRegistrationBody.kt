package com.meltarix.portal.android.onlinestorage.push

/**
 * What the cloud service is sent to register a device for push.
 */
data class CloudPushRegistrationBody(
    val pushUrn: String,
    val accountId: String,
    val osServiceId: String,
    val applicationType: String
)
