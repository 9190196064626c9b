package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model

/**
 * A file being uploaded: its id at the service (once known), where its bytes go and its name.
 */
class UploadResource(val resourceId: String?, val uploadUri: String, val filename: String) {
    val finalResourceKey: String?
        get() = resourceId
}
