/*
 * Builds the post-notice view model for ViewModelProvider from the injected services. It adds a
 * new PostAviseWebpageUrlManager and hands Dispatchers.IO to the view model as its dispatcher.
 */
package com.meltarix.portal.ui.post

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.mail.tracking.Tracker
import com.meltarix.portal.database.providers.clients.IdentitiesProviderClient
import com.meltarix.portal.featuretoggle.FeatureManager
import com.meltarix.portal.network.MailCommunicatorProvider
import kotlinx.coroutines.Dispatchers

class PostAviseWebviewViewModelFactory(
    private val preferences: Preferences,
    private val mailCommunicatorProvider: MailCommunicatorProvider,
    private val identitiesProviderClient: IdentitiesProviderClient,
    private val ottProvider: OTTProvider,
    private val tracker: Tracker,
    private val featureManager: FeatureManager,
    private val postAviseAccountBrandMatcher: PostAviseAccountBrandMatcher
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked: whatever class is asked for, the post-notice view model is
        // returned, so this factory must only be used for PostAviseWebviewViewModel.
        return PostAviseWebviewViewModel(PostAviseWebpageUrlManager(), preferences, mailCommunicatorProvider,
                identitiesProviderClient, ottProvider, Dispatchers.IO, tracker, featureManager,
                postAviseAccountBrandMatcher) as T
    }
}
