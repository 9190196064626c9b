/*
 * Builds the help screen's view model from a FeedbackDataRepository over the FAQ store, the
 * activity's FeedbackBuilder and the IO dispatcher.
 */
package com.meltarix.portal.helpandfeedback.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.meltarix.portal.helpandfeedback.dao.FAQDao
import com.meltarix.portal.helpandfeedback.db.FeedbackDataRepository
import com.meltarix.portal.ui.compose.FeedbackBuilder
import kotlinx.coroutines.Dispatchers

class HelpAndFeedbackViewModelFactory(
    private val context: Context,
    private val feedbackBuilder: FeedbackBuilder
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked: any requested class gets a HelpAndFeedbackViewModel, so the
        // unchecked cast only holds when T is that class.
        return HelpAndFeedbackViewModel(FeedbackDataRepository(context, FAQDao(context)), feedbackBuilder,
                Dispatchers.IO) as T
    }
}
