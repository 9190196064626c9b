/*
 * Looks up a user's account, settings and quota data by trying three sources in turn: the last
 * user info held by the account's SmartDriveCommunicator, then the local database through
 * UserInfoDbAccessor, then a network download through that same communicator. getAccount runs on
 * the caller's thread. getUserInfo switches to the injected dispatcher, and the two boolean checks
 * build on it. If the communicator has nothing, the database has nothing and the account has no
 * communicator, the result is null.
 */
package com.meltarix.portal.android.onlinestorage.restfsrepository

import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.SmartDriveCommunicator
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db.Contract
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Userinfo

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserInfoRepository(
    private val userInfoDbAccessor: UserInfoDbAccessor,
    private val onlineStorageAccountManager: OnlineStorageAccountManager,
    private val coroutineDispatcher: CoroutineDispatcher) {

    /**
     * Secondary constructor that runs getUserInfo on Dispatchers.IO.
     */
    constructor(
            userInfoDbAccessor: UserInfoDbAccessor,
            accountManager: OnlineStorageAccountManager) :
            this(userInfoDbAccessor, accountManager, Dispatchers.IO)

    /**
     * A null accountId returns null without any lookup. There is no dispatcher switch here, so any
     * database read or download blocks the calling thread.
     */
    fun getAccount(accountId: AccountId?): Userinfo.Account? {
        return accountId?.let {
            val account = onlineStorageAccountManager.getAccount(it)
            val smartDriveCommunicator = account?.smartDriveCommunicator

            (smartDriveCommunicator?.getLastUserInfo()
                    ?: userInfoDbAccessor.fetchAccountFromDb(it)?.let {
                        // The database gives only an account, so it is wrapped in a fresh Userinfo
                        // to let every source end in the same .account access.
                        Userinfo().apply { this.account = it }
                    }
                    ?: fetchUserInfoFromNetwork(smartDriveCommunicator)
                    )
                    ?.account
        }
    }

    /**
     * The database path needs both settings and quotas rows; if either is missing, it falls
     * through to the network download. A result built from the database carries no account.
     */
    suspend fun getUserInfo(accountId: AccountId): Userinfo? {
        return withContext(coroutineDispatcher) {
            val smartDriveCommunicator = onlineStorageAccountManager.getAccount(accountId)
                .let { it?.smartDriveCommunicator }
            smartDriveCommunicator
                .let { it?.getLastUserInfo() }
                ?: userInfoDbAccessor.fetchSettingsFromDb(accountId)?.let { settings ->
                    userInfoDbAccessor.fetchQuotasFromDb(accountId)?.let { quotas ->
                        Userinfo().apply {
                            this.settings = settings
                            this.quotas = quotas
                        }
                    }
                }
                ?: fetchUserInfoFromNetwork(smartDriveCommunicator)
        }
    }

    /**
     * Returns false for a null id and for any missing link in the settings chain.
     */
    suspend fun isGeoDataExtracted(accountId: AccountId?): Boolean {
        return accountId?.let {
            getUserInfo(it)?.settings?.uiGeo?.reverseGeocodingFullyIndexed ?: false
        } ?: false
    }

    /**
     * For example, a minUsedStorageBytes of 0 gives true even when no quota data exists (0 >= 0),
     * while a null accountId always gives false.
     */
    suspend fun isStorageUsageThresholdReached(
        accountId: AccountId?,
        minUsedStorageBytes: Long
    ): Boolean {
        // Missing quota information counts as zero used bytes
        return accountId?.let { id ->
            (getUserInfo(id)?.quotas
                ?.let { it[Contract.QUOTA_TYPES.CONTENT_SIZE] }
                ?.current
                ?: 0L) >= minUsedStorageBytes
        } ?: false
    }

    /**
     * Returns null when there is no communicator; otherwise it delegates to
     * downloadUserInfosAndSystemFolders.
     */
    private fun fetchUserInfoFromNetwork(smartDriveCommunicator: SmartDriveCommunicator?): Userinfo? {
        return smartDriveCommunicator?.downloadUserInfosAndSystemFolders()
    }
}
