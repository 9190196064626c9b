/*
 * Checks the external storage read and write permissions.
 */
package com.meltarix.portal.android.onlinestorage.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Whether the app holds the storage permissions.
 */
class SystemPermission(private val context: Context) {

    /**
     * This is a getter, so each read asks again and sees a permission granted or revoked since the
     * last read.
     */
    val isWritePermissionGranted: Boolean
        get() = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Checked separately from the write permission.
     */
    val isReadPermissionGranted: Boolean
        get() = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED
}
