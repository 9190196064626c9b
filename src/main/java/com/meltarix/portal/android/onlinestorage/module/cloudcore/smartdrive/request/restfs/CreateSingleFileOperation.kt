package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.RestFSClient
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.UploadResource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.ErrorType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException

/**
 * Creates a file to upload into a folder: the service answers its id and where its bytes go, or
 * that the name is taken. With overwriteShadowFile, a file of that name whose upload never
 * finished is taken over.
 */
class CreateSingleFileOperation(
    val resourceId: String,
    val filename: String,
    val fileSize: Long,
    val overwriteShadowFile: Boolean,
    val isChunkUpload: Boolean,
    val isAutomaticAutoBackup: Boolean,
    val accountId: AccountId
) : RestFSOperation {

    var isConflicted = false
    var uploadResource: UploadResource? = null
    var statusCode = 0
    var isFailed = false
    var result: SmartDriveException? = null

    override fun execute(client: RestFSClient) {
        try {
            val created = client.performCreateFile(resourceId, filename, fileSize, overwriteShadowFile)
            uploadResource = UploadResource(created.resourceId, created.uploadUri, filename)
            statusCode = 201
        } catch (e: SmartDriveException) {
            result = e
            when (e.type) {
                ErrorType.GENERAL_FILE_NAME_CONFLICT -> {
                    isConflicted = true
                    statusCode = 409
                }
                ErrorType.NOT_FOUND -> statusCode = 404
                else -> isFailed = true
            }
        }
    }

    /**
     * The status and the service's message of a failed creation.
     */
    fun getMultipartError(result: SmartDriveException?): Pair<Int, String?> = statusCode to result?.message
}
