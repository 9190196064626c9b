/*
 * Reads the version name of this app's installed package.
 */
package com.meltarix.portal.android.onlinestorage.utils.deviceinfo

import android.content.Context

/**
 * The installed app's version.
 */
class PackageInformation(private val context: Context) {

    /**
     * A package with no version name gives an empty string.
     */
    val versionName: String
        get() = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
