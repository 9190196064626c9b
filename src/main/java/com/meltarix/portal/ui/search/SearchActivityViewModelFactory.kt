/*
 * Builds SearchActivityViewModel on the search repository. The view model runs each query in its
 * coroutine scope and then posts the query text to searchDone, so the screen can relist its stored
 * hits.
 */
package com.meltarix.portal.ui.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.meltarix.portal.android.lib.commands.RxCommandExecutor
import com.meltarix.portal.commands.NoNetworkCommandException
import com.meltarix.portal.ui.search.database.SearchSuggestionsDao

import kotlinx.coroutines.launch

import timber.log.Timber

class SearchActivityViewModelFactory(
        private val searchSuggestionsDao: SearchSuggestionsDao?,
        private val rxCommandExecutor: RxCommandExecutor,
        private val searchRepo: SearchRepo
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SearchActivityViewModel(searchRepo) as T
}

/**
 * Runs a query against the server; searchDone then gives the query, once its hits are stored.
 */
class SearchActivityViewModel(private val searchRepo: SearchRepo) : ViewModel() {

    /**
     * Carries the query, not its hits; the observer compares it with the query it shows.
     */
    val searchDone = MutableLiveData<String>()

    fun search(query: String, accountId: Long) {
        viewModelScope.launch {
            try {
                searchRepo.search(query, accountId)
            } catch (e: NoNetworkCommandException) {
                Timber.w(e, "Searched without network")
            }
            searchDone.value = query
        }
    }
}
