package com.meltarix.portal.navigationDrawer.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltarix.portal.navigationDrawer.data.AccountWithUnreadCount
import com.meltarix.portal.navigationDrawer.data.DrawerFolder
import com.meltarix.portal.navigationDrawer.repo.AccountListRepo
import com.meltarix.portal.navigationDrawer.repo.NavigationDrawerRepo
import kotlinx.coroutines.launch

/**
 * The drawer's accounts with their unread counts, and the folders of the account shown: the smart
 * inbox's virtual folders first, then the server folders.
 */
class NavigationDrawerViewModel(
    private val accountListRepo: AccountListRepo,
    private val navigationDrawerRepo: NavigationDrawerRepo
) : ViewModel() {

    private val _accounts = MutableLiveData<List<AccountWithUnreadCount>>()
    val accounts: LiveData<List<AccountWithUnreadCount>> = _accounts

    private val _folders = MutableLiveData<List<DrawerFolder>>()
    val folders: LiveData<List<DrawerFolder>> = _folders

    var accountId: Long = -1L
        private set

    fun load(accountId: Long) {
        this.accountId = accountId
        viewModelScope.launch {
            _accounts.value = accountListRepo.getAccounts()
            _folders.value = navigationDrawerRepo.getVirtualFolders(accountId) +
                    navigationDrawerRepo.getNonVirtualFolders(accountId)
        }
    }

    class Factory(
        private val accountListRepo: AccountListRepo,
        private val navigationDrawerRepo: NavigationDrawerRepo
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            NavigationDrawerViewModel(accountListRepo, navigationDrawerRepo) as T
    }
}
