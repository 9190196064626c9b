/*
 * Turns typed search phrases into the suggestion list of the timeline search. Phrases go through
 * searchSuggestions into a processor that is throttled, and each phrase that gets through starts a
 * background lookup that cancels the one still running. An empty phrase yields the stored history.
 * Any other phrase asks the selected account's client for geo suggestions, which are converted,
 * merged and sorted. Results, the loading flag, one-shot errors and submitted searches reach the
 * UI through LiveData. initialize must run first, because it creates the history and the phrase
 * subscription that the other methods use.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meltarix.portal.android.lib.architecture.SingleLiveData
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.crashtracking.CrashInfo
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.OsmLocationAndCount
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResponseGeoSearchSuggestionsAggregation
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline.GeoSearch
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline.TimelineSearchParams
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.Result
import com.meltarix.portal.android.onlinestorage.search.timeline.search.Suggestion
import com.meltarix.portal.android.onlinestorage.search.timeline.search.SuggestionType
import com.meltarix.portal.android.onlinestorage.search.timeline.search.SuggestionsComparator
import com.meltarix.portal.android.onlinestorage.search.timeline.search.SuggestionsHistory
import com.meltarix.portal.android.onlinestorage.search.timeline.search.SuggestionsHistoryProvider
import com.meltarix.portal.android.onlinestorage.search.timeline.search.SuggestionsListCleaner
import com.meltarix.portal.android.onlinestorage.search.timeline.searchspotlight.TimelineSearchSpotlight
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

class TimelineSearchSuggestionsViewModel(
    private val onlineStorageAccountManager: OnlineStorageAccountManager,
    private val suggestionsExtension: SuggestionsExtension,
    private val suggestionsHistoryProvider: SuggestionsHistoryProvider,
    private val timelineSearchSpotlight: TimelineSearchSpotlight,
    private val suggestionsListCleaner: SuggestionsListCleaner
) : ViewModel() {

    /**
     * Guards against a second subscription and a second spotlight notification when initialize is
     * called again.
     */
    private var initialized = false
    /**
     * Holds the lookup still in flight, so that the next request or onCleared can cancel it.
     */
    private var suggestionsRequest: Disposable? = null
    private lateinit var searchPhraseDisposable: Disposable
    private lateinit var suggestionsHistory: SuggestionsHistory

    private val suggestionsList = MutableLiveData<List<Suggestion>>()
    val suggestionsLiveData: LiveData<List<Suggestion>> = suggestionsList

    private val error = SingleLiveData<Throwable>()
    val errorLiveData: LiveData<Throwable> = error

    private val showLoading = MutableLiveData<Boolean>()
    val showLoadingLiveData: LiveData<Boolean> = showLoading

    private val showSearchResult = SingleLiveData<TimelineSearchParams>()
    val showSearchResultLiveData: LiveData<TimelineSearchParams> = showSearchResult

    /**
     * A PublishProcessor does not replay, so phrases sent before initialize subscribes are lost.
     */
    private val searchPhraseProcessor = PublishProcessor.create<String>()

    /**
     * Keeps the last phrase so that onRemoveFromHistory can refresh the same list.
     */
    var searchPhrase: String = ""

    fun initialize() {
        if (initialized) {
            return
        }
        initialized = true
        // The double-bang throws if no account is selected, so an account is a precondition here.
        suggestionsHistory =
            suggestionsHistoryProvider.getSuggestionHistoryFor(onlineStorageAccountManager.selectedAccountId!!)
        listenSearchPhrase()
        timelineSearchSpotlight.onTimelineSearchOpened()
    }

    private fun listenSearchPhrase() {
        // throttleLatest lets the first phrase through at once and then at most one per 700 ms,
        // the latest of each window. For example, "b", "be" and "ber" typed within 200 ms send "b"
        // at once and "ber" when the window ends.
        searchPhraseDisposable = searchPhraseProcessor
            .throttleLatest(700, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                requestSuggestions(it)
            }, {
                Timber.e(it)
            })
    }

    private fun requestSuggestions(searchPhrase: String) {
        // Cancelling the earlier lookup keeps a slow old response from overwriting results for a
        // newer phrase.
        suggestionsRequest?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        suggestionsRequest =
            Single.just(searchPhrase)
                .map { query ->
                    try {
                        // With the minimum length at 1, the middle branch catches only length 0,
                        // which the first branch already takes, so every non-empty query goes to
                        // the network.
                        when {
                            // Reversed, so the last entry returned by getAll is shown first.
                            query.isEmpty() -> Result.Success(suggestionsHistory.getAll().reversed())
                            query.length < MIN_GEOSUGGESTIONS_QUERY_LENGTH -> Result.Success(emptyList<Suggestion>())
                            else -> {
                                // postValue is used because this runs on the io scheduler, where
                                // setValue would throw.
                                showLoading.postValue(true)
                                Result.Success(
                                    createAdapterSuggestions(
                                        onlineStorageAccountManager.selectedAccount!!.restFsClient
                                            .getGeoSearchSuggestions(query),
                                        query
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Every failure is wrapped into a Result, so it reaches the success
                        // consumer below and not the error callback.
                        Result.Error(e)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    when (result) {
                        is Result.Success<List<Suggestion>> -> {
                            showLoading.value = false
                            // Default suggestions are appended to every successful list, including
                            // history and empty lists.
                            suggestionsList.value = suggestionsExtension.appendDefaultSuggestions(result.data)
                        }
                        is Result.Error -> {
                            // An InterruptedIOException only hides the loading indicator; it is
                            // neither shown nor reported.
                            if (result.error is InterruptedIOException) {
                                showLoading.value = false
                            } else {
                                // SmartDriveException is shown to the user but not reported as a
                                // handled crash; any other error is both reported and shown.
                                if (result.error !is SmartDriveException) {
                                    CrashInfo.submitHandledCrash(result.error)
                                }
                                error.value = result.error
                                showLoading.value = false
                            }
                        }
                    }
                }, { Timber.e(it) })
    }

    fun searchSuggestions(searchPhrase: String) {
        Timber.d("searchPhrase coming in: $searchPhrase")
        this.searchPhrase = searchPhrase
        searchPhraseProcessor.onNext(searchPhrase)
    }

    private fun createAdapterSuggestions(
        response: ResponseGeoSearchSuggestionsAggregation,
        query: String
    ): List<Suggestion> {
        // Entries are collected in the order country, state, city, street, suburb, but the
        // query-based comparator decides the final order after duplicates are merged.
        val suggestions = mutableListOf<Suggestion>().apply {
            addAll(convertAggregationToSuggestions(response.countryQuery, "countryIdName"))
            addAll(convertAggregationToSuggestions(response.stateQuery, "stateIdName"))
            addAll(convertAggregationToSuggestions(response.cityQuery, "cityIdName"))
            addAll(convertAggregationToSuggestions(response.streetQuery, "streetIdName"))
            addAll(convertAggregationToSuggestions(response.suburbQuery, "suburbIdName"))
        }
        return suggestionsListCleaner.mergeAndRenameDuplicates(suggestions).sortedWith(SuggestionsComparator(query))
    }

    private fun convertAggregationToSuggestions(
        osmLocationAndCounts: List<OsmLocationAndCount>,
        geoIdName: String
    ): Collection<Suggestion> =
        osmLocationAndCounts.mapTo(ArrayList<Suggestion>(osmLocationAndCounts.size)) {
            val osmLocation = it.osmLocation
            // getValue below throws NoSuchElementException if the type has no entry in the
            // fragment's location map.
            val suggestionType = SuggestionType.fromGeoIdName(geoIdName)

            val geoSearch = GeoSearch(
                TimelineSearchSuggestionsFragment.SUGGESTION_TYPE_TO_LOCATION_TYPE.getValue(suggestionType),
                osmLocation.id
            )

            Suggestion(
                text = osmLocation.name,
                suggestionType = suggestionType,
                suggestionsCount = it.count,
                subTextAddress = osmLocation.address,
                geoSearches = listOf(geoSearch)
            )
        }

    override fun onCleared() {
        // searchPhraseDisposable is lateinit, so this expects initialize to have run.
        searchPhraseDisposable.dispose()
        suggestionsRequest?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    @SuppressLint("CheckResult")
    fun onQuerySelected(suggestion: Suggestion) {
        // Only suggestions that report keepInHistory are stored. The write runs on the io
        // scheduler and no one waits for it.
        if (suggestion.keepInHistory()) {
            Completable.fromAction { suggestionsHistory.add(suggestion) }
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { },
                    { Timber.e(it) }
                )
        }
    }

    /**
     * The phrase is always recorded, but an empty query opens no results and saves nothing.
     */
    fun onQuerySubmitted(query: String) {
        searchPhrase = query
        if (query.isNotEmpty()) {
            showSearchResult.value = TimelineSearchParams(text = searchPhrase)
            // A submitted query is stored as a text-search suggestion with a count of 0.
            onQuerySelected(Suggestion(query, SuggestionType.TEXT_SEARCH, 0))
        }
    }

    fun onRemoveFromHistory(suggestion: Suggestion) {
        // The removal runs on the calling thread. The current phrase is then sent again so the
        // list refreshes, subject to the throttle.
        suggestionsHistory.remove(suggestion)
        searchSuggestions(searchPhrase)
    }

    companion object {
        const val MIN_GEOSUGGESTIONS_QUERY_LENGTH = 1
    }
}
