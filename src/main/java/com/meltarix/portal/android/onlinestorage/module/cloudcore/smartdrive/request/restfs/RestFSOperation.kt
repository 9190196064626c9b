package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.RestFSClient

/**
 * A call of the cloud service that keeps its outcome for the caller to read.
 */
interface RestFSOperation {
    fun execute(client: RestFSClient)
}
