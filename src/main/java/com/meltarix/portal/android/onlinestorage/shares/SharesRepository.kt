/*
 * Bridges share screens to the currently selected account's REST file-system client and the local
 * resource database. Every remote call looks up onlineStorageAccountManager.selectedAccount when
 * it runs, so it acts on whichever account is selected at that moment. Most calls are wrapped in
 * RxJava Single or Completable through fromCallable or fromAction, so nothing happens until
 * subscription. createShare and getShareDetail turn network-type SmartDriveExceptions into
 * Result.Error and rethrow all other types.
 */
package com.meltarix.portal.android.onlinestorage.shares

import android.content.ContentResolver
import android.content.Context

import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ShareDetail
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.ResourceHelper
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.Result
import com.meltarix.portal.android.onlinestorage.shares.list.SharesType
import com.meltarix.portal.android.onlinestorage.shares.list.internal.InternalShareListItem

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.IOException

class SharesRepository(
    private val resourceHelper: ResourceHelper,
    private val onlineStorageAccountManager: OnlineStorageAccountManager,
    context: Context,
    private val repositoryHelper: RepositoryHelper
) {

    /**
     * Taken once at construction and passed to the active and expired share queries.
     */
    private val contentResolver: ContentResolver = context.contentResolver

    /**
     * Emits the resource for the given resourceId from the database.
     * If it is not stored locally, the resource is synced from the server first and then read again.
     */
    fun getResourceForId(resourceId: String?, parentResourceId: String?): Single<Resource> {
        return Single.fromCallable {
            // The safe lookup reports absence through isPresent, so a missing row leads to a sync
            // instead of an exception.
            val result = resourceHelper.getResourceByIdSafe(resourceId, onlineStorageAccountManager.selectedAccountId)
            if (result.isPresent) {
                return@fromCallable result.value
            } else {
                // The !! throws NullPointerException inside the callable when no account is
                // selected, and the Single then emits that as its error.
                val account = onlineStorageAccountManager.selectedAccount!!

                val restFsClient = account.restFsClient
                // Syncing with the parent id is meant to write the missing resource into the
                // database, so the repeated lookup below can find it locally.
                restFsClient.performResourceSync(parentResourceId, resourceId, null)
            }
            // Reached only after a sync; a resource found on the first lookup returns early and
            // skips the network.
            resourceHelper.getResourceById(resourceId, onlineStorageAccountManager.selectedAccountId)
        }
    }

    /**
     * Convenience method to observe database changes.
     */
    fun observeDatabaseUpdates(): Flowable<DatabaseChangedEvent> {
        return repositoryHelper.observeDatabaseChanges()
    }

    /**
     * Convenience method to get share detail.
     */
    fun getShareDetailSingle(resourceId: String): Single<Result<ShareDetail, Exception>> {
        // Deferred until subscription, with no scheduler chosen, so it runs on the subscriber's
        // thread. Non-network SmartDriveExceptions rethrown by getShareDetail reach the subscriber
        // as a Single error, not as Result.Error.
        return Single.fromCallable { getShareDetail(resourceId) }
    }

    @Throws(SmartDriveException::class)
    private fun getShareDetail(resourceId: String): Result<ShareDetail, Exception> {
        return try {
            val account = onlineStorageAccountManager.selectedAccount!!
            val client = account.restFsClient
            val shareDetail = client.performGetShare(resourceId)
            if (shareDetail != null) {
                Result.Success(shareDetail)
            } else {
                // A null reply is not thrown; it becomes Result.Error wrapping an IOException, so
                // callers handle it like a network failure.
                Result.Error(IOException("Unexpected empty response"))
            }
        } catch (e: SmartDriveException) {

            //only handle networkexceptions.
            if (!e.type.isNetworkException) {
                // Non-network failures, such as server-side errors, escape the Result wrapper and
                // go to the caller.
                throw e
            }

            Result.Error(e)
        }
    }

    /**
     * Synchronizes the remote shares with local data.
     */
    fun performSyncShares(): Single<ShareSyncedEvent> {
        return Single.fromCallable {
            val account = onlineStorageAccountManager.selectedAccount!!
            account.restFsClient.performSyncShares()
            // The event is produced only after performSyncShares returns; if the sync throws, the
            // Single fails and emits no event.
            ShareSyncedEvent.next()
        }
    }

    /**
     * Returns list of ShareListItem prepared from database entries.
     *
     * @return ShareTypes wrapped in headers.
     */
    fun getSharesWithSectionFromDb(): List<InternalShareListItem> {
        // Reads both lists synchronously on the calling thread. Example: two active and no expired
        // shares give [Section(ACTIVE), Resource, Resource]. When both lists are empty, the result
        // is empty with no headers.
        val result = mutableListOf<InternalShareListItem>()
        val activeShares = activeSharesFromDb()
        val expiredShares = expiredSharesFromDb()

        if (activeShares.isNotEmpty()) {
            result.add(InternalShareListItem.Section(SharesType.ACTIVE))
            result.addAll(activeShares.map { InternalShareListItem.Resource(it) })
        }
        if (expiredShares.isNotEmpty()) {
            result.add(InternalShareListItem.Section(SharesType.EXPIRED))
            result.addAll(expiredShares.map { InternalShareListItem.Resource(it) })
        }
        return result
    }

    private fun activeSharesFromDb(): List<Resource> {
        return resourceHelper.queryAllActiveShares(onlineStorageAccountManager.selectedAccountId, contentResolver)

    }

    private fun expiredSharesFromDb(): List<Resource> {
        return resourceHelper.queryAllExpiredShares(onlineStorageAccountManager.selectedAccountId, contentResolver)
    }

    /**
     * Creates a share for the given resource on the server.
     * Network errors are returned as [Result.Error], other errors are rethrown.
     */
    @Throws(SmartDriveException::class)
    fun createShare(resource: Resource): Result<ShareDetail, Exception> {
        return try {
            val account = onlineStorageAccountManager.selectedAccount!!
            val client = account.restFsClient
            // The server call receives both the id and the display name of the resource.
            val shareDetail = client.performCreateShare(resource.resourceId, resource.name)
            if (shareDetail != null) {
                Result.Success(shareDetail)
            } else {
                Result.Error(IOException("Unexpected empty response"))
            }
        } catch (e: SmartDriveException) {

            //only handle networkexceptions.
            if (!e.type.isNetworkException) {
                throw e
            }

            // Network failures are returned as values, so createShareSingle subscribers see them
            // in onSuccess rather than onError.
            Result.Error(e)
        }

    }

    fun createShareSingle(resource: Resource): Single<Result<ShareDetail, Exception>> {
        // Has no subscribeOn, unlike stopSharing and updateShare, so the caller chooses the
        // thread.
        return Single.fromCallable { createShare(resource) }
    }

    fun stopSharing(resourceId: String): Completable {
        // Gives no result value. Completion means performDeleteShare returned without throwing,
        // and subscribeOn moves the work to the IO scheduler.
        return Completable.fromAction {
            val account = onlineStorageAccountManager.selectedAccount!!
            val client = account.restFsClient
            client.performDeleteShare(resourceId)
        }
                .subscribeOn(Schedulers.io())
    }

    fun updateShare(newShareDetail: ShareDetail): Completable {
        return Completable.fromAction {
            val account = onlineStorageAccountManager.selectedAccount!!
            val restFsClient = account.restFsClient
            restFsClient.performUpdateShare(newShareDetail)
        }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Requests bulks share deletion.
     */
    fun requestDeleteShares(sharedResourceIds: List<String>) {
        // Not wrapped in Rx, so the client call runs directly on the calling thread, and a missing
        // account throws straight to the caller.
        val account = onlineStorageAccountManager.selectedAccount!!
        val restFsClient = account.restFsClient
        restFsClient.requestDeleteShares(sharedResourceIds)
    }
}
