package com.meltarix.portal.android.onlinestorage.crashtracking

import timber.log.Timber

/**
 * Reports errors that were handled, to the log.
 */
object CrashInfo {
    @JvmStatic
    @JvmOverloads
    fun submitHandledCrash(throwable: Throwable, message: String? = null) {
        Timber.w(throwable, message)
    }
}
