/*
 * Obtains upload targets for a single file transfer and reports the finished upload, using either
 * an external share (via a network request) or the account's RestFS client and SmartDrive
 * communicator. `initialize` must run first: the account id is lateinit and the two Boolean flags
 * use notNull delegates, so reading them earlier throws. The account, both clients and the
 * destination folder date are lazy, so they are fixed on first use. A later `initialize` with
 * other values does not change them. Automatic transfers go into a dated backup subfolder, and
 * other transfers go into the parent the caller supplies.
 */
package com.meltarix.portal.android.onlinestorage.transfer.service

import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccount
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.mediabackup.BackupFolderManager
import com.meltarix.portal.android.onlinestorage.mediabackup.MediaStoreHelper
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.SmartDriveCommunicator
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.RestFSClient
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.UploadResource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.UploadType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.ErrorType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.CreateSingleFileOperation
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.OverwriteFileOperation
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.UploadFile
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.WinNameValidator
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareAlteredEventBus
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareContextWithPin
import com.meltarix.portal.android.onlinestorage.shares.link.network.ExternalShareNetworkRequest
import com.meltarix.portal.android.onlinestorage.utils.FilenameConflictResolver
import kotlin.properties.Delegates
import timber.log.Timber

class UploadRepository(
    private val onlineStorageAccountManager: OnlineStorageAccountManager,
    private val externalShareAlteredEventBus: ExternalShareAlteredEventBus,
    private val externalShareNetworkRequest: ExternalShareNetworkRequest,
    private val backupFolderManager: BackupFolderManager
) {

    /**
     * Set only by `initialize`; every lazy value below depends on it.
     */
    private lateinit var accountId: AccountId

    /**
     * A missing account becomes a SmartDriveException of type UNKNOWN. Because the lazy
     * initializer throws, no value is cached and the next access looks the account up again.
     */
    private val account: OnlineStorageAccount by lazy {
        this.onlineStorageAccountManager.getAccount(accountId) ?: throw SmartDriveException(
            ErrorType.UNKNOWN,
            "Account is removed"
        )
    }

    /**
     * Reading this before `initialize` throws IllegalStateException.
     */
    private var isAutomaticTransfer: Boolean by Delegates.notNull()
    private var dateTaken: Long? = null
    private var mediaId: Long = 0
    private var fileType: Int = 0

    private var externalShareContextWithPin: ExternalShareContextWithPin? = null
    private var isExternalResource: Boolean by Delegates.notNull()

    private val restFSClient: RestFSClient by lazy { account.restFsClient }

    private val smartDriveCommunicator: SmartDriveCommunicator by lazy { account.smartDriveCommunicator }

    /**
     * A `dateTaken` of 0 or null counts as missing and is read from the MediaStore by `fileType`
     * and `mediaId`. For example, 0 triggers the lookup, while 12345 is passed straight to
     * `createFolderName`. The result is cached, so later changes to `dateTaken` have no effect.
     */
    private val destinationFolderDate: String by lazy {
        val dateTaken = if (dateTaken == 0L || dateTaken == null) {
            MediaStoreHelper().getDateTakenFromDb(fileType, mediaId)
        } else {
            dateTaken
        }
        backupFolderManager.createFolderName(dateTaken)
    }

    fun initialize(
        accountId: AccountId,
        isAutomaticTransfer: Boolean,
        externalShareContextWithPin: ExternalShareContextWithPin?,
        dateTaken: Long?,
        mediaId: Long,
        fileType: Int
    ) {
        this.accountId = accountId
        this.dateTaken = dateTaken
        this.mediaId = mediaId
        this.fileType = fileType
        this.externalShareContextWithPin = externalShareContextWithPin
        // External mode is derived from the presence of the share context, which keeps the `!!` on
        // that context in the external branches from failing.
        this.isExternalResource = externalShareContextWithPin != null
        this.isAutomaticTransfer = isAutomaticTransfer
    }

    /**
     * Looks for the file's content hash in the root backup folder, not in the dated subfolder.
     */
    @Throws(SmartDriveException::class)
    fun isFileAlreadyBackedUpToTheServer(fileToUpload: UploadFile): Boolean =
        restFSClient.isFileInDirectory(
            backupFolderManager.getRootBackupFolderResKey(),
            fileToUpload.getcDashResult().getCDash64()
        )

    /**
     * In external mode an upload event is posted only when `parentResourceId` is non-null;
     * otherwise nothing happens. Non-external uploads trigger a resource sync of the parent with
     * the final resource key.
     */
    @Throws(SmartDriveException::class)
    fun notifyResourceUpdate(parentResourceId: String?, uploadResource: UploadResource) {
        if (isExternalResource) {
            parentResourceId?.let {
                externalShareAlteredEventBus.post(
                    ExternalShareAlteredEventBus.Event(
                        ExternalShareAlteredEventBus.EventType.FILE_UPLOADED,
                        it
                    )
                )
            }
        } else {
            restFSClient.performResourceSync(
                parentResourceId,
                uploadResource.finalResourceKey,
                null
            )
        }
    }

    @Throws(SmartDriveException::class)
    fun refreshUploadUri(
        resourceId: String?,
        parentResourceId: String?,
        fileToUpload: UploadFile,
        filename: String,
        fileSize: Long,
        isNewFile: Boolean,
        isChunkUpload: Boolean
    ): String {
        // External mode takes priority over `isNewFile`, so shared-resource uploads always create
        // a new file entry.
        try {
            return if (isExternalResource) {
                // In external mode a null `parentResourceId` fails here with a
                // NullPointerException.
                externalShareNetworkRequest.createFilesForSharedResource(
                    resourceId = parentResourceId!!,
                    externalShareContext = externalShareContextWithPin!!.externalShareContext,
                    pin = externalShareContextWithPin!!.pin,
                    filename = filename,
                    fileSize = fileSize,
                    uploadType = if (isChunkUpload) UploadType.CHUNKED else UploadType.SIMPLE
                ).uploadUri
            } else if (isNewFile) {
                restFSClient.performCreateUploadUriForFile(
                    parentResourceId,
                    fileToUpload,
                    isChunkUpload,
                    isAutomaticTransfer
                )
            } else {
                restFSClient.performCreateUploadUriToOverwriteResource(
                    resourceId,
                    fileSize,
                    isChunkUpload,
                    isAutomaticTransfer
                )
            }
        } catch (e: SmartDriveException) {
            // A server conflict is rethrown as a file-name conflict that keeps the original
            // exception as its cause. Every other SmartDriveException passes through unchanged.
            if (e.type == ErrorType.NETWORK_RESPONSE_CONFLICT) {
                throw SmartDriveException(ErrorType.GENERAL_FILE_NAME_CONFLICT, e)
            } else {
                throw e
            }
        }
    }

    @Suppress("LongParameterList")
    @Throws(SmartDriveException::class)
    fun getUploadUrl(
        resourceId: String?,
        knownParentResourceId: String?,
        filename: String,
        fileSize: Long,
        isChunkUpload: Boolean,
        isNewFile: Boolean
    ): UploadResource {
        // For automatic transfers `knownParentResourceId` is ignored and the backup subfolder for
        // the cached date is used instead.
        val parentResourceId = getParentResourceId(isAutomaticTransfer, knownParentResourceId)

        return if (isExternalResource) {
            externalShareNetworkRequest.createFilesForSharedResource(
                resourceId = parentResourceId,
                externalShareContext = externalShareContextWithPin!!.externalShareContext,
                pin = externalShareContextWithPin!!.pin,
                filename = filename,
                fileSize = fileSize,
                uploadType = if (isChunkUpload) UploadType.CHUNKED else UploadType.SIMPLE
            )
        } else if (isNewFile) {
            val fileNameValidation = WinNameValidator.getFileNameValidation(filename)

            // Only VALID proceeds. INVALID_CHARACTERS maps to GENERAL_NAME_NOT_VALID, and every
            // other validation result is reported as a file name that is too long.
            when (fileNameValidation) {
                WinNameValidator.FileNameValidation.VALID ->
                    performCreateFilesOperation(
                        filename = filename,
                        overwriteShadowFile = false,
                        isChunkUpload = isChunkUpload,
                        parentResourceId = parentResourceId,
                        fileSize = fileSize
                    )
                WinNameValidator.FileNameValidation.INVALID_CHARACTERS -> throw SmartDriveException(
                    ErrorType.GENERAL_NAME_NOT_VALID,
                    "File name is not allowed"
                )
                else -> throw SmartDriveException(
                    ErrorType.GENERAL_FILENAME_TOO_LONG,
                    "File name is too long"
                )
            }
        } else {
            // Overwrites reuse the existing `resourceId`. No name validation or conflict handling
            // is done, and the returned resource pairs that id with the new URI and the given
            // filename.
            val operation =
                OverwriteFileOperation(
                    resourceId,
                    fileSize,
                    isChunkUpload,
                    accountId,
                    isAutomaticTransfer
                )
            smartDriveCommunicator.performOperation(operation)
            val uploadURI = operation.result.uploadURI
            UploadResource(resourceId, uploadURI, filename)
        }
    }

    /**
     * Non-automatic transfers require a known parent, and a null one throws a
     * NullPointerException.
     */
    private fun getParentResourceId(
        isAutomaticTransfer: Boolean,
        parentResourceId: String?
    ): String = if (isAutomaticTransfer) {
        backupFolderManager.getCurrentBackupSubfolder(destinationFolderDate, false)
    } else {
        parentResourceId!!
    }

    @Suppress("LongParameterList")
    private fun performCreateFilesOperation(
        filename: String,
        overwriteShadowFile: Boolean,
        isChunkUpload: Boolean,
        parentResourceId: String,
        fileSize: Long
    ): UploadResource {
        // `overwriteShadowFile` and the filename are the only values that change between recursive
        // calls; parent, size and chunk mode stay the same.
        val operation = CreateSingleFileOperation(
            resourceId = parentResourceId,
            filename = filename,
            fileSize = fileSize,
            overwriteShadowFile = overwriteShadowFile,
            isChunkUpload = isChunkUpload,
            isAutomaticAutoBackup = isAutomaticTransfer,
            accountId = accountId
        )
        smartDriveCommunicator.performOperation(operation)
        // Failures are turned into exceptions before the conflict flag is read, so a failed
        // operation is never retried as a conflict.
        assertOperationSuccessful(operation)

        return when {
            // Conflict handling is a two-stage recursion. The first conflict retries the same name
            // with `overwriteShadowFile = true`. A conflict on that retry asks
            // FilenameConflictResolver for a new name derived from the current one and retries
            // again. This repeats with each newly derived name until the server stops reporting a
            // conflict or an error is thrown.
            operation.isConflicted -> {
                if (!overwriteShadowFile) {
                    // Try to find out whether the file we want to upload a similar version of the file
                    // in the server by calling createSingle again with overwriteShadowFile = true
                    performCreateFilesOperation(
                        filename = filename,
                        overwriteShadowFile = true,
                        isChunkUpload = isChunkUpload,
                        parentResourceId = parentResourceId,
                        fileSize = fileSize
                    )
                } else {
                    // resolve name conflict
                    Timber.d("resolved Filename Conflict. The name is %s", filename)
                    // The log line above prints the conflicting name, not the new one chosen here.
                    performCreateFilesOperation(
                        filename = FilenameConflictResolver().getNonConflictingFileName(filename),
                        overwriteShadowFile = true,
                        isChunkUpload = isChunkUpload,
                        parentResourceId = parentResourceId,
                        fileSize = fileSize
                    )
                }
            }
            // A successful, non-conflicted operation without an upload resource is reported as
            // inconsistent data.
            operation.uploadResource == null -> throw SmartDriveException(
                ErrorType.GENERAL_DATA_INCONSISTENT,
                "The operations resource is null"
            )
            else -> operation.uploadResource!!
        }
    }

    /**
     * Throws when the operation failed, otherwise returns silently.
     */
    private fun assertOperationSuccessful(operation: CreateSingleFileOperation) {
        when {
            // Checked before the generic failure, so a 404 is always reported as a missing target
            // folder instead of as a multipart error.
            operation.statusCode == 404 ->
                throw SmartDriveException(
                    ErrorType.NETWORK_RESPONSE_NOT_FOUND,
                    "Could not upload file because folder was not found"
                )
            operation.isFailed -> {
                // The pair's first element is the error code, used both for the exception type and
                // in the message; the second element is passed along as the response detail.
                val multipartError = operation.getMultipartError(operation.result)
                throw SmartDriveException.createFromMultiPartResponseWhenHeadersUnknown(
                    multipartError.first,
                    "Multipart error with a code:" + multipartError.first,
                    multipartError.second
                )
            }
            else -> return
        }
    }

    /**
     * Uses the same cached date as `getUploadUrl`, so both resolve against the same dated folder.
     * `isSubfolderFull` is passed through to let the manager pick the next subfolder.
     */
    @Throws(SmartDriveException::class)
    fun getCurrentBackupSubfolder(isSubfolderFull: Boolean): String = backupFolderManager.getCurrentBackupSubfolder(
        destinationFolderDate,
        isSubfolderFull
    )

    /**
     * Delegates to BackupFolderManager. The cached `destinationFolderDate` in this instance is not
     * reset.
     */
    fun cleanBackupFolderCache() {
        backupFolderManager.cleanBackupFolderCache()
    }
}
