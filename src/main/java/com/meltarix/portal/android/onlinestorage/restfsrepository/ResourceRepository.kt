/*
 * Handles resource operations for online storage accounts. Names and cached resources are read
 * from the local content provider, while trash, delete, rename, description and geo requests go
 * through an account's restFsClient. A resource lookup tries the database first; otherwise it asks
 * the API to sync that one resource and then reads it back from the database. Results are returned
 * either directly, on the IO dispatcher in the suspend variants, or wrapped in RxJava Single and
 * Flowable. When no account is selected, some methods throw through !! or require checks, while
 * getResourceName, moveToTrash and rename quietly do nothing.
 */
package com.meltarix.portal.android.onlinestorage.restfsrepository

import android.content.Context
import com.meltarix.portal.android.lib.string.StringUtils
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.SmartDriveCommunicator
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db.Contract
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceBasic
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.UiGeo
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.ErrorType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.ResourceHelper
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.Result
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.IOException

class ResourceRepository(
    private val onlineStorageAccountManager: OnlineStorageAccountManager,
    private val context: Context,
    private val resourceHelper: ResourceHelper
) {

    /**
     * Returns an empty string when no account is selected, no row matches, or the query throws;
     * the exception is only logged.
     */
    fun getResourceName(resourceId: String): String {
        var resourceName = ""
        onlineStorageAccountManager.selectedAccount?.let { onlineStorageAccount ->
            try {
                val uri = Contract.getBaseResourceUri(onlineStorageAccount.accountId)
                context.contentResolver.query(
                    uri,
                    arrayOf("name"),
                    "resourceURI = ?",
                    arrayOf(resourceId),
                    null
                )?.apply {
                    // use closes the cursor, and only the name column of the first matching row is
                    // read.
                    use {
                        if (moveToFirst()) {
                            resourceName = getString(0)
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Could not get resource name")
            }
        }
        return resourceName
    }

    fun moveToTrash(resources: Iterable<ResourceBasic>) {
        onlineStorageAccountManager.selectedAccount?.restFsClient?.let { restFsClient ->
            val parentResourceId = resources.firstOrNull()?.parentResourceId
            val resourceIds = resources.map { it.resourceId }
            restFsClient.performMoveToTrash(
                parentResourceId,
                *resourceIds.toTypedArray()
            )
        }
    }

    suspend fun moveToTrashWithIoContext(resources: Iterable<ResourceBasic>) =
        withContext(Dispatchers.IO) {
            moveToTrash(resources)
        }

    suspend fun moveToTrashOrDelete(resource: ResourceBasic): Unit =
        withContext(Dispatchers.IO) {
            // Only a direct child of the trash alias is deleted for good; anything else, including
            // items nested deeper in trash, is moved to trash.
            if (isInsideTrash(resource)) {
                onlineStorageAccountManager.selectedAccount!!.restFsClient.performDeleteFromTrash(
                    resource.resourceId
                )
            } else {
                onlineStorageAccountManager.selectedAccount!!.restFsClient.performMoveToTrash(
                    resource.parentResourceId,
                    resource.resourceId
                )
            }
        }

    private fun isInsideTrash(resource: ResourceBasic) =
        SmartDriveCommunicator.getAliases().trash == resource.parentResourceId

    @Throws(SmartDriveException::class)
    fun rename(resource: Resource, newName: String) {
        // With no selected account nothing is checked or sent, and no exception is raised.
        onlineStorageAccountManager.selectedAccount?.let { selectedAccount ->

            if (ResourceHelper.hasNameConflictsExcludingSelf(
                    context.contentResolver,
                    resource.parentResourceId,
                    resource.resourceId,
                    newName,
                    selectedAccount.accountId
                )
            ) {
                throw SmartDriveException(ErrorType.GENERAL_FILE_NAME_CONFLICT)
            }

            selectedAccount.restFsClient.performRename(
                resource.resourceId,
                resource.parentResourceId,
                newName
            )
        }
    }

    @Throws(SmartDriveException::class)
    fun updateDescription(resource: Resource, newDescription: String) {
        // Throws a NullPointerException when no account is selected.
        onlineStorageAccountManager.selectedAccount!!.restFsClient.performUpdateDescription(
            resource.resourceId,
            newDescription
        )
    }

    suspend fun getNonCachedResourceWithIoContext(
        accountId: AccountId,
        resourceId: String
    ) = withContext(Dispatchers.IO) {
        getResource(accountId, resourceId, useCache = false)
    }

    fun getResource(
        accountId: AccountId,
        resourceId: String,
        useCache: Boolean = true
    ): Result<Resource, Exception> {
        // With useCache false the database is skipped, so the result always comes from a fresh API
        // sync.
        val resourceFromDb = when (useCache) {
            true -> getResourceFromDb(accountId, resourceId)
            false -> null
        }

        return if (resourceFromDb != null) {
            Result.Success(resourceFromDb)
        } else {
            getResourceResultFromApi(accountId, resourceId)
        }
    }

    fun getResource(resourceId: String): Single<Result<Resource, Exception>> =
        Single.fromCallable {
            // Runs on subscription; a missing selected account surfaces as the Single's error.
            val accountId = onlineStorageAccountManager.selectedAccountId!!
            getResource(accountId, resourceId, useCache = true)
        }

    /**
     * Emits the cached resource first when one exists, then always the API result. A subscriber
     * may therefore receive one or two items.
     */
    fun getResourceFlowable(resourceId: String): Flowable<Result<Resource, Exception>> =
        Maybe.create<Result<Resource, Exception>> { emitter ->
            val accountId = onlineStorageAccountManager.selectedAccountId!!
            // A resource missing from the database completes this Maybe empty, so only the API
            // result follows.
            getResourceFromDb(accountId, resourceId)?.let {
                emitter.onSuccess(Result.Success(it))
            } ?: emitter.onComplete()
        }.concatWith(
            Maybe.fromCallable {
                val accountId = onlineStorageAccountManager.selectedAccountId!!
                getResourceResultFromApi(accountId, resourceId)
            }
        )

    private fun getResourceResultFromApi(
        accountId: AccountId,
        resourceId: String
    ): Result<Resource, Exception> {
        // A sync that leaves no row becomes an IOException error. Network-type
        // SmartDriveExceptions become Result.Error, while other types are rethrown to the caller.
        return try {
            getResourceFromApi(accountId, resourceId)?.let { resource ->
                Result.Success(resource)
            } ?: Result.Error(IOException("Couldn't get resource after sync"))
        } catch (e: SmartDriveException) {
            if (e.type.isNetworkException) {
                Result.Error(e)
            } else {
                throw e
            }
        }
    }

    private fun getResourceFromDb(accountId: AccountId, resourceId: String): Resource? {
        // A row whose parent id StringUtils.isEmpty reports as empty counts as not cached, which
        // sends getResource to the API.
        return resourceHelper.getResourceById(resourceId, accountId)
            ?.takeIf { !StringUtils.isEmpty(it.parentResourceId) }
    }

    private fun getResourceFromApi(accountId: AccountId, resourceId: String): Resource? {
        val onlineStorageAccount = onlineStorageAccountManager.getAccount(accountId)
        // The IllegalArgumentException from require is not a SmartDriveException, so
        // getResourceResultFromApi lets it propagate.
        require(onlineStorageAccount != null) { "The account was not found to handle the resource sync" }
        // The sync writes the resource into the database, and the re-read below returns it. Unlike
        // getResourceFromDb, this read accepts a row with an empty parent id.
        onlineStorageAccount.restFsClient.performResourceSync(null, resourceId, null)

        return resourceHelper.getResourceById(resourceId, accountId)
    }

    @Throws(SmartDriveException::class)
    fun getResourceGeo(resourceId: String): UiGeo {
        val onlineStorageAccount = onlineStorageAccountManager.selectedAccount
        // Throws IllegalArgumentException when no account is selected.
        requireNotNull(onlineStorageAccount) { "The account was not found to get the resource geo" }

        return onlineStorageAccount.restFsClient.performGetResourceGeo(resourceId).uiGeo
    }
}
