package com.meltarix.portal.android.onlinestorage.shares

import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ConnectedShare
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResponseInfo
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceType
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareContext

/**
 * The shares of others connected to an account, as the cloud service keeps them. Every call reaches
 * the service, so callers run it off the main thread.
 */
class ConnectedSharesRepository(private val accountManager: OnlineStorageAccountManager) {

    fun getConnectedShares(accountId: AccountId): List<ConnectedShare> =
        accountManager.getAccount(accountId)!!.restFsClient.performGetConnectedShares()

    /**
     * Whether the share is connected to the selected account.
     */
    fun isShareConnected(externalShareContext: ExternalShareContext): Boolean =
        accountManager.selectedAccount!!.restFsClient.performGetConnectedShares()
            .any { it.shareHash == externalShareContext.shareHash }

    fun deleteShare(shareHash: String) {
        accountManager.selectedAccount!!.restFsClient.performDeleteConnectedShare(shareHash)
    }

    /**
     * Connects the share, named and typed after the shared resource, with its expiry.
     */
    fun createOrUpdateConnectedShare(accountId: AccountId, externalShareContext: ExternalShareContext, response: ResponseInfo) {
        accountManager.getAccount(accountId)!!.restFsClient.performConnectShare(ConnectedShare(
            externalShareContext.ownerId, externalShareContext.shareHash, response.info.name,
            (if (response.info.isContainer) ResourceType.CONTAINER else ResourceType.FILE).name,
            response.share?.share?.firstOrNull()?.expirationMillis
        ))
    }

    /**
     * Marks a connected share as gone or as asking for a PIN; a share that is not connected stays so.
     */
    fun updateConnectedShareOnError(accountId: AccountId, externalShareContext: ExternalShareContext,
                                    doesNotExistAnymore: Long? = null, hasPin: Boolean? = null) {
        val changes = HashMap<String, Any>()
        doesNotExistAnymore?.let { changes["doesNotExistAnymore"] = it }
        hasPin?.let { changes["hasPin"] = it }
        accountManager.getAccount(accountId)!!.restFsClient.performUpdateConnectedShare(externalShareContext.shareHash, changes)
    }
}
