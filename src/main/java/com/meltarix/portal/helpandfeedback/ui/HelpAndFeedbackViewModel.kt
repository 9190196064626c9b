/*
 * Loads FAQ rows and the feedback mail text off the main thread and publishes them through two
 * LiveData fields the UI observes. Both methods launch in viewModelScope on the injected
 * background context, so work stops when the ViewModel is cleared. They use postValue because they
 * run on a background thread.
 */
package com.meltarix.portal.helpandfeedback.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltarix.portal.helpandfeedback.db.FeedbackDataRepository
import com.meltarix.portal.ui.compose.FeedbackBuilder
import com.meltarix.portal.util.viewmodel.Event
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class HelpAndFeedbackViewModel(
    private val repository: FeedbackDataRepository,
    private val mailFeedbackBuilder: FeedbackBuilder,
    private val backgroundCoroutineDispatcher: CoroutineContext
) : ViewModel() {

    /**
     * Holds the repository's rows, or an empty list if loading threw.
     */
    val feedbackItemsLiveData = MutableLiveData<List<FeedbackRowInfo>>()
    val openComposeLiveData = MutableLiveData<Event<String>>()

    // Falls back to an empty list when loading the FAQ items fails
    private val unexpectedExceptionLoadFaqsHandler = CoroutineExceptionHandler { _, _ ->
        feedbackItemsLiveData.postValue(emptyList())
    }

    fun loadFaqs() {
        // Adding the handler to the context means a failure in getFeedbackItems posts an empty
        // list instead of escaping the coroutine uncaught.
        viewModelScope.launch(backgroundCoroutineDispatcher + unexpectedExceptionLoadFaqsHandler) {
            val feedbackItems = repository.getFeedbackItems()
            feedbackItemsLiveData.postValue(feedbackItems)
        }
    }

    fun startComposeFeedbackMail() {
        viewModelScope.launch(backgroundCoroutineDispatcher) {
            val feedbackText = mailFeedbackBuilder.getFeedbackText()
            openComposeLiveData.postValue(Event(feedbackText))
        }
    }
}
