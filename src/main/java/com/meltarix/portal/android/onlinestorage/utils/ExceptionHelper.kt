package com.meltarix.portal.android.onlinestorage.utils

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentManager
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.ErrorType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import timber.log.Timber

/**
 * Tells the user that an operation failed: a name in use as the cloud tab's files say it, anything
 * else as photos that could not be loaded.
 */
class ExceptionHelper(private val cloudSnackbar: CloudSnackbar) {
    @JvmOverloads
    fun handleException(activity: Activity, view: View, throwable: Throwable, fragmentManager: FragmentManager, showMessage: Boolean = true) {
        Timber.w(throwable)
        if (showMessage) {
            cloudSnackbar.show(view, when ((throwable as? SmartDriveException)?.type) {
                ErrorType.GENERAL_FILE_NAME_CONFLICT, ErrorType.GENERAL_DUPLICATE_FOLDER -> R.string.cloud_name_conflict
                else -> R.string.cloud_content_load_failure
            })
        }
    }
}
