package com.meltarix.portal.navigationDrawer.repo

import com.meltarix.portal.android.database.dao.AccountDao
import com.meltarix.portal.navigationDrawer.data.AccountWithUnreadCount
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class AccountListRepo (
    private val backgroundDispatcher: CoroutineDispatcher,
    private val accountDao: AccountDao
){

    /**
     * Runs the DAO query on backgroundDispatcher, so callers need not switch threads; rows map
     * one-to-one in query order.
     */
    suspend fun getAccounts() = withContext(backgroundDispatcher) {
        accountDao.getAccountsWithUnreadCount().map {
            AccountWithUnreadCount(it.id, it.name, it.unreadCount)
        }
    }

}
