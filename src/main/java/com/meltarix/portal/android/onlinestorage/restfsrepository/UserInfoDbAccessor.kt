/*
 * Gives an account's stored user data piece by piece. Every fetch reads the JSON string from the
 * account's user info preferences and parses it anew into Userinfo.
 */
package com.meltarix.portal.android.onlinestorage.restfsrepository

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db.Contract
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Userinfo

/**
 * Reads the user data last downloaded for an account, as stored by its SmartDriveCommunicator.
 */
class UserInfoDbAccessor(private val context: Context) {

    /**
     * Null when nothing is stored under "userinfo". A new ObjectMapper is built on each call, so
     * each of the three fetches parses the whole JSON again.
     */
    private fun stored(accountId: AccountId): Userinfo? =
        OnlineStorageAccountManager.getUserInfoStore(context, accountId).getString("userinfo", null)
            ?.let { ObjectMapper().readValue(it, Userinfo::class.java) }

    fun fetchAccountFromDb(accountId: AccountId): Userinfo.Account? = stored(accountId)?.account

    fun fetchSettingsFromDb(accountId: AccountId): Userinfo.Settings? = stored(accountId)?.settings

    /**
     * Null when no user data has been stored for the account.
     */
    fun fetchQuotasFromDb(accountId: AccountId): Map<Contract.QUOTA_TYPES, Userinfo.Quota>? = stored(accountId)?.quotas
}
