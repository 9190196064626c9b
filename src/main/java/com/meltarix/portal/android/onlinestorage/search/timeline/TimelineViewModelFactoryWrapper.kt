/*
 * Supplies a ViewModelProvider.Factory that builds the timeline's view model from dependencies
 * held by the injected component, so each create call makes a new TimelineViewModel.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.meltarix.portal.android.onlinestorage.injection.OnlineStorageComponent

/**
 * Makes the view model of a timeline or a timeline search.
 */
class TimelineViewModelFactoryWrapper(private val component: OnlineStorageComponent) {
    fun getViewModelFactory(timelineType: TimelineType): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        // The cast to T is unchecked, so the caller must request TimelineViewModel or one of its
        // supertypes for the result to be usable.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = TimelineViewModel(
            component.applicationContext, component.onlineStorageAccountManager, component.timelineRepository,
            component.resourceRepository, component.transferHelper, component.containerEvents,
            component.timelineSearchEventBus
        ) as T
    }
}
