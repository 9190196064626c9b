/*
 * Wraps one client call that asks the service where the replacement bytes of an existing file are
 * to be sent.
 */
package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.RestFSClient

/**
 * Asks where the new bytes of an existing file go.
 */
class OverwriteFileOperation(
    val resourceId: String?,
    val fileSize: Long,
    val isChunkUpload: Boolean,
    val accountId: AccountId,
    val isAutomaticTransfer: Boolean
) : RestFSOperation {

    /**
     * Set only by execute; reading it before execute, or after execute threw, throws
     * UninitializedPropertyAccessException, as client errors are not caught here.
     */
    lateinit var result: Result

    override fun execute(client: RestFSClient) {
        result = Result(client.performCreateUploadUriToOverwriteResource(resourceId, fileSize, isChunkUpload, isAutomaticTransfer))
    }

    class Result(val uploadURI: String)
}
