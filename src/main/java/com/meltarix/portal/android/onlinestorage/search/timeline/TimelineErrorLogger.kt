/*
 * Function object that logs each Throwable it receives as an error through Timber.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline

import timber.log.Timber

internal object TimelineErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error)
    }
}
