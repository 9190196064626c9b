/*
 * A closed set of loading states: in progress, done, failed with its exception, or empty.
 */
package com.meltarix.portal.android.onlinestorage.search

sealed class LoadingState {
    data class LOADING(val isPreviewJustLoaded: Boolean = false): LoadingState()

    data class DONE(val isInitialLoadAfterPreview: Boolean = false): LoadingState()

    data class Error(val exception: Throwable) : LoadingState()

    object EMPTY : LoadingState()
}
