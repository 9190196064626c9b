/*
 * Turns account selections, folder picks and smart-view intents into LiveData events for the main
 * screen. Account changes look up a default folder id on backgroundDispatcher and post an (account
 * id, folder id) pair. Folder picks and intent-driven openings publish a FolderToOpen instead.
 * onFolderSelected sets the value directly, so it runs on the caller's thread, while the coroutine
 * paths use postValue from the background dispatcher.
 */
package com.meltarix.portal.ui.main

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.database.dao.FolderDao
import com.meltarix.portal.android.lib.moduleintegrator.host.model.HostAccount
import com.meltarix.portal.android.lib.moduleintegrator.module.AccountUiEvents
import com.meltarix.portal.helper.FolderHelperWrapper
import com.meltarix.portal.ui.folder.FolderSelectedListener
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class MainFragmentViewModel(
    private val preferences: Preferences,
    private val folderHelperWrapper: FolderHelperWrapper,
    private val folderDao: FolderDao,
    private val backgroundDispatcher: CoroutineContext,
) : ViewModel(), AccountUiEvents, FolderSelectedListener {
    /**
     * The first value is the account id and the second is that account's default folder id. Both
     * methods that fill it post from the background dispatcher.
     */
    private val _accountChangeLiveData = MutableLiveData<Pair<Long, Long>>()
    val accountChangeLiveData: LiveData<Pair<Long, Long>> = _accountChangeLiveData

    private val _folderChangeLiveData = MutableLiveData<FolderToOpen>()
    val folderChangeLiveData: LiveData<FolderToOpen> = _folderChangeLiveData

    override fun onAccountSelected(hostAccount: HostAccount?) {
        viewModelScope.launch(backgroundDispatcher) {
            val account = preferences.getAccount(hostAccount?.uuid)
            // -100 is used when no matching account is found
            val accountId = account?.id ?: -100L
            // When no account matches, -100 is passed on unchanged, so the default-folder lookup
            // still runs and an event is still posted.
            val defaultFolderId = folderHelperWrapper.getDefaultFolderId(accountId)
            _accountChangeLiveData.postValue(accountId to defaultFolderId)
        }
    }

    fun openDefaultFolderForAccount(accountId: Long) {
        viewModelScope.launch(backgroundDispatcher) {
            val defaultFolderId = folderHelperWrapper.getDefaultFolderId(accountId)
            _accountChangeLiveData.postValue(accountId to defaultFolderId)
        }
    }

    suspend fun getInboxFolderIdForAccount(accountId: Long?): Long? {
        return withContext(backgroundDispatcher) {
            // folder type 0 is the inbox; -333 stands for a missing account id
            folderDao.getFoldersByType(accountId ?: -333L, 0).firstOrNull()?.id
        }
    }

    override fun onFolderSelected(accountId: Long, newFolderId: Long, folderType: Int) {
        // folder type 11 is shown in its own fragment
        val hasSpecialFragment = folderType == 11
        // Setting value rather than posting means this must be called on the main thread, and
        // observers receive the event before the method returns.
        _folderChangeLiveData.value = FolderToOpen(accountId, newFolderId, folderType, hasSpecialFragment)
    }

    fun openSmartInboxCategory(data: Intent) {
        viewModelScope.launch(backgroundDispatcher) {
            // A missing extra gives -333, which fails the positive check below, so nothing is
            // posted.
            val accountId = data.getLongExtra("SmartViewAccountId", -333L)
            val folderType = data.getIntExtra("SmartViewFolderType", 0)
            if (accountId > 0L) {
                val folderId =
                    folderDao.getFoldersByType(accountId, folderType).firstOrNull()?.id
                val hasSpecialFragment = folderType == 11
                val open = FolderToOpen(accountId, folderId, folderType, hasSpecialFragment)
                _folderChangeLiveData.postValue(open)
            }
        }
    }
}
