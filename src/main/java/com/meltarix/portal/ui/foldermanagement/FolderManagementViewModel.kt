/*
 * Loads one level of folders when created and again after every change, and turns each folder into
 * a list row with the actions it allows. Each change runs in the view model's coroutine scope. A
 * refused command becomes a one-shot error resource, and the list is then read again. Alphabetic
 * sorting is kept both in the account's preferences and in a LiveData. Turning it on re-sorts the
 * account's folders in the database, while saving a dragged order writes zero-padded sorting paths
 * and turns it off.
 */
package com.meltarix.portal.ui.foldermanagement

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.database.dao.FolderDao
import com.meltarix.portal.android.lib.commands.CommandException
import com.meltarix.portal.ui.foldermanagement.data.FolderManagementAction
import com.meltarix.portal.ui.foldermanagement.data.FolderManagementFolderItem
import de.web.mobile.android.mail.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The folders of one level (the account's top folders, or the subfolders of one folder) and the
 * changes the user makes to them. Every change goes to the server or the store, then the list is
 * read again.
 */
class FolderManagementViewModel(
    private val repo: FolderManagementRepo,
    private val folderDao: FolderDao,
    private val preferences: Preferences,
    private val backgroundDispatcher: CoroutineDispatcher,
    val accountId: Long,
    val parentFolderId: Long
) : ViewModel() {

    private val sortHelper = FolderManagementSortHelper(folderDao)
    private var folders: List<MailFolder> = emptyList()

    private val _folderItems = MutableLiveData<List<FolderManagementFolderItem>>()
    val folderItems: LiveData<List<FolderManagementFolderItem>> = _folderItems

    /**
     * Starts from the account's stored flag, or false when the account cannot be found.
     */
    private val _alphabeticSorting = MutableLiveData(preferences.getAccount(accountId)?.isAlphabeticFolderSorting ?: false)
    val alphabeticSorting: LiveData<Boolean> = _alphabeticSorting

    /**
     * A string resource to show once; null when there is none.
     */
    val error = MutableLiveData<Int?>()

    /**
     * A negative parent id, such as -1, stands for the account's top level, so load asks for the
     * account's folders rather than one folder's subfolders.
     */
    val isRootFolder get() = parentFolderId < 0

    init {
        load()
    }

    /**
     * Runs in viewModelScope, so both the folders field and the rows are replaced on the main
     * thread by each fresh read.
     */
    fun load() {
        viewModelScope.launch {
            folders = if (isRootFolder) repo.getFolders(accountId) else repo.getSubFolders(parentFolderId)
            _folderItems.value = folders.map { it.toItem() }
        }
    }

    /**
     * A name must hold more than blanks; a refused name is not sent.
     */
    fun createFolder(name: String, parentId: Long = parentFolderId) = whenNameValid(name) {
        // The name is trimmed before it is sent, so " Work " is sent as "Work".
        repo.createFolder(name.trim(), accountId, parentId)
    }

    fun renameFolder(folderId: Long, name: String) = whenNameValid(name) {
        repo.renameFolder(name.trim(), accountId, folderId)
    }

    fun deleteFolder(folderId: Long) = change { repo.deleteFolder(accountId, folderId) }

    fun changeExpireDays(folderId: Long, days: Int) = change { repo.changeExpireTime(days, accountId, folderId) }

    fun setSynced(folderId: Long, sync: Boolean) = change { repo.updateFolderSyncState(folderId, sync) }

    fun setAlphabeticSorting(enabled: Boolean) {
        // The flag is stored first, so the switch changes at once. Turning sorting off writes no
        // sorting paths and does not reload.
        storeAlphabeticSorting(enabled)
        if (enabled) {
            change { withContext(backgroundDispatcher) { repo.sortAllFoldersAlphabeticallyInDatabase(accountId) } }
        }
    }

    /**
     * Stores the order the user dragged the folders into; it ends the alphabetical sorting.
     */
    fun saveOrder(orderedFolderIds: List<Long>) {
        // For example, loaded folders A(1), B(2), C(3) and dragged ids [3, 1, 2] give C "00000", A
        // "00001" and B "00002". An id that is not among the loaded folders is dropped.
        val byId = folders.associateBy { it.id }
        val ordered = sortHelper.reorder(orderedFolderIds.mapNotNull { byId[it] })
        if (_alphabeticSorting.value == true) {
            storeAlphabeticSorting(false)
        }
        change {
            withContext(backgroundDispatcher) {
                // All the new sorting paths are written in one batch.
                folderDao.applyBatchOperations(
                    ordered.map { folderDao.createUpdateSortingPathOperation(it.id, it.sortingPath) }, null)
            }
        }
    }

    /**
     * A blank name such as "   " only sets the error and launches nothing.
     */
    private fun whenNameValid(name: String, block: suspend () -> Unit) {
        if (name.isBlank()) {
            error.value = R.string.folder_management_error_name_empty
            return
        }
        change(block)
    }

    /**
     * Only a CommandException becomes the error, and the list is reloaded after success or after
     * that exception. Any other exception ends the coroutine before the reload.
     */
    private fun change(block: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                block()
            } catch (e: CommandException) {
                error.value = R.string.folder_management_error_not_changed
            }
            load()
        }
    }

    /**
     * When the account cannot be found, nothing is saved, yet the LiveData still takes the new
     * value.
     */
    private fun storeAlphabeticSorting(enabled: Boolean) {
        preferences.getAccount(accountId)?.let {
            it.isAlphabeticFolderSorting = enabled
            it.save(preferences)
        }
        _alphabeticSorting.value = enabled
    }

    /**
     * Every folder gets the overflow menu, expiry and sync actions. The order of this list is the
     * order of the popup menu's entries.
     */
    private fun MailFolder.toItem(): FolderManagementFolderItem {
        // type 6 is a folder of the user's; the others are the system folders
        val actions = mutableListOf(FolderManagementAction.HAS_OVERFLOW_MENU, FolderManagementAction.CHANGE_EXPIRE_DAYS,
            FolderManagementAction.TOGGLE_SYNC)
        if (type == 6) {
            actions += listOf(FolderManagementAction.RENAME, FolderManagementAction.DELETE, FolderManagementAction.CREATE_SUBFOLDER)
        }
        return FolderManagementFolderItem(id, R.drawable.ic_folder_management_folder, name, subfolderCount, actions,
            expireDays, isSynced)
    }

    class Factory(
        private val folderDao: FolderDao,
        private val preferences: Preferences,
        private val backgroundDispatcher: CoroutineDispatcher,
        private val accountId: Long,
        private val parentFolderId: Long
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            FolderManagementViewModel(FolderManagementRepo(folderDao, backgroundDispatcher), folderDao, preferences,
                backgroundDispatcher, accountId, parentFolderId) as T
    }
}
