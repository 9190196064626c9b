/*
 * Holds the search filter as LiveData for the filter screen and broadcasts each real change on
 * TimelineSearchEventBus, which a search-mode TimelineViewModel listens to. initialize must run
 * first: before it the params are null, and every toggle or year choice is ignored.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline.SearchMediaType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline.TimelineSearchParams
import java.util.Calendar

/**
 * The filter of a timeline search's results: photos or videos only, and the years; each change
 * goes to the results through the TimelineSearchEventBus.
 */
class TimelineSearchFilterViewModel(private val timelineSearchEventBus: TimelineSearchEventBus) : ViewModel() {

    /**
     * The years offered for the from and to choices, oldest first.
     */
    val yearRangeLiveData = MutableLiveData<ArrayList<Int>>()
    val timelineSearchParamsLiveData = MutableLiveData<TimelineSearchParams>()

    fun initialize(savedInstanceState: Bundle?, externallySuppliedParams: TimelineSearchParams?) {
        // Runs once per view model; after a configuration change the kept params win over both the
        // bundle and the passed ones.
        if (timelineSearchParamsLiveData.value == null) {
            // Order of precedence: params saved in the bundle, then those passed in, then an empty
            // default search.
            @Suppress("DEPRECATION")
            timelineSearchParamsLiveData.value = savedInstanceState?.getParcelable(KEY_PARAMS)
                ?: externallySuppliedParams ?: TimelineSearchParams()
            // From FIRST_YEAR to the current year inclusive; if the current year were 2005, this
            // gives [2000, 2001, 2002, 2003, 2004, 2005].
            yearRangeLiveData.value = ArrayList((FIRST_YEAR..Calendar.getInstance().get(Calendar.YEAR)).toList())
        }
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(KEY_PARAMS, timelineSearchParamsLiveData.value)
    }

    /**
     * PHOTOS goes back to ALL, and ALL or VIDEOS become PHOTOS; toggleVideos mirrors this.
     */
    fun togglePhotos() = update {
        it.copy(mType = if (it.mType == SearchMediaType.PHOTOS) SearchMediaType.ALL else SearchMediaType.PHOTOS)
    }

    fun toggleVideos() = update {
        it.copy(mType = if (it.mType == SearchMediaType.VIDEOS) SearchMediaType.ALL else SearchMediaType.VIDEOS)
    }

    fun fromYearSelected(year: Int) = update { it.copy(fromYear = year) }

    fun toYearSelected(year: Int) = update { it.copy(toYear = year) }

    private fun update(change: (TimelineSearchParams) -> TimelineSearchParams) {
        val params = timelineSearchParamsLiveData.value ?: return
        val changed = change(params)
        // Equal params are not posted, so choosing the year already set starts no new search.
        if (changed != params) {
            timelineSearchParamsLiveData.value = changed
            timelineSearchEventBus.post(changed)
        }
    }

    private companion object {
        const val KEY_PARAMS = "KEY_TIMELINE_SEARCH_FILTER_PARAMS"
        const val FIRST_YEAR = 2000
    }
}

/**
 * Whatever class is asked for, it returns a TimelineSearchFilterViewModel that shares the given
 * event bus.
 */
class TimelineSearchFilterViewModelFactory(private val timelineSearchEventBus: TimelineSearchEventBus) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = TimelineSearchFilterViewModel(timelineSearchEventBus) as T
}
