package com.meltarix.portal.android.onlinestorage.utils

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentManager
import com.meltarix.portal.android.onlinestorage.module.R
import timber.log.Timber

/**
 * Tells the user that an operation failed.
 */
class ExceptionHelper(private val cloudSnackbar: CloudSnackbar) {
    @JvmOverloads
    fun handleException(activity: Activity, view: View, throwable: Throwable, fragmentManager: FragmentManager, showMessage: Boolean = true) {
        Timber.w(throwable)
        if (showMessage) {
            cloudSnackbar.show(view, R.string.cloud_content_load_failure)
        }
    }
}
