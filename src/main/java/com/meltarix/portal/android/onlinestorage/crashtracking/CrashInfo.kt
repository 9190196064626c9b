/*
 * Sends handled errors and breadcrumbs to the log: an error becomes a warning with its optional
 * message, and a breadcrumb becomes an info line of its category and message.
 */
package com.meltarix.portal.android.onlinestorage.crashtracking

import com.meltarix.portal.android.lib.moduleintegrator.host.model.GenericBreadcrumb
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

    @JvmStatic
    fun addBreadcrumb(breadcrumb: GenericBreadcrumb) {
        Timber.i("%s: %s", breadcrumb.category, breadcrumb.message)
    }
}
