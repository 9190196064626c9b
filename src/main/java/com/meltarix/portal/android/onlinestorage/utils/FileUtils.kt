package com.meltarix.portal.android.onlinestorage.utils

import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import java.io.File

/**
 * Where an account's files are kept on the device: copies that may be dropped at any time, and
 * those kept until the user deletes them.
 */
object FileUtils {
    private val context get() = ComponentProvider.getApplicationComponent().applicationContext

    @JvmStatic
    fun getResourceCacheDirectory(accountId: AccountId): File = File(context.cacheDir, "cloud/" + accountId.value)

    @JvmStatic
    fun getResourcePermanentDirectory(accountId: AccountId): File = File(context.filesDir, "cloud/" + accountId.value)

    @JvmStatic
    fun deleteAllFiles(accountId: AccountId) {
        getResourceCacheDirectory(accountId).deleteRecursively()
        getResourcePermanentDirectory(accountId).deleteRecursively()
    }
}
