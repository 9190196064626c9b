package com.meltarix.portal.android.onlinestorage.transfer

import android.content.Context
import android.os.Environment
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.io.File

/**
 * Starts transfers between the device and the cloud: downloads go to the app's download folder.
 */
class TransferHelper(private val context: Context, private val accountManager: OnlineStorageAccountManager) {

    fun startDownload(resources: Set<Resource>) {
        val client = accountManager.selectedAccount?.restFsClient ?: return
        Completable.fromAction {
            val folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            resources.filter { !it.isContainer }.forEach {
                File(folder, it.name).writeBytes(client.performDownload(it.resourceId))
            }
        }.subscribeOn(Schedulers.io()).subscribe({}, { Timber.e(it, "Download failed") })
    }
}
