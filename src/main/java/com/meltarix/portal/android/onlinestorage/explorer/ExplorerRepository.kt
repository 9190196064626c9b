/*
 * Gives the explorer three ways to reach the selected account's folder data: a network sync
 * through the account's REST client, a change stream for the account's container URI, and a sorted
 * read of cached child resources. Both suspend functions run on the injected dispatcher, which
 * defaults to Dispatchers.IO.
 */
package com.meltarix.portal.android.onlinestorage.explorer

import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.SortOrder
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db.Contract
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResponseInfo
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.ResourceHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.withContext

class ExplorerRepository @JvmOverloads constructor(
    private val accountManager: OnlineStorageAccountManager,
    private val resourceHelper: ResourceHelper,
    private val contentObserverToRxJavaConverter: ContentObserverToRxJavaConverter,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * Throws NullPointerException when no account is selected.
     */
    private fun getSelectedAccountId(): AccountId = accountManager.selectedAccount!!.accountId

    @Throws(SmartDriveException::class)
    suspend fun requestFolderContent(folderId: String): ResponseInfo? = withContext(ioDispatcher) {
        // Yields null without syncing when there is no selected account or it has no REST client.
        accountManager.selectedAccount?.restFsClient?.performContainerSync(folderId, "")
    }

    /**
     * Collecting emits this container URI string once, then the changed URI for each change under
     * it. Starting a second collection replaces the first one's observer.
     */
    fun observeResourceList(): Flow<String> =
        Contract.getURI(getSelectedAccountId()).buildUpon()
            .appendEncodedPath("container")
            .build().let {
            contentObserverToRxJavaConverter.observeUri(it)
        }.asFlow()

    suspend fun getFolderContentFromDB(resourceId: String): List<Resource>? = withContext(ioDispatcher) {
        // Sort order falls back to SortOrder.NAME when no account or client is available.
        val resources = resourceHelper.getChildrenResources(resourceId, getSelectedAccountId(), accountManager.selectedAccount?.restFsClient?.getCurrentSortOrder(resourceId) ?: SortOrder.NAME)

        // Returns null only when there are no children and no meta etag is stored. An empty list
        // means the folder has an etag but no children.
        return@withContext if (resources.isEmpty() && !resourceHelper.hasMetaEtag(resourceId, getSelectedAccountId())) {
            null
        } else {
            resources
        }
    }
}
