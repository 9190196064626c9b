/*
 * Starts downloads and uploads as fire-and-forget RxJava jobs on the IO scheduler. Failures are
 * only logged, and the returned subscriptions are not kept, so a job can't be cancelled. Files of
 * the selected account are downloaded through its REST client. Files of another's share are
 * reached with its owner, share hash and PIN through ExternalShareNetworkRequest. A finished
 * upload is posted on ExternalShareAlteredEventBus, and lists such as ExternalSharesFragment
 * reload on that event.
 */
package com.meltarix.portal.android.onlinestorage.transfer

import android.content.Context
import android.os.Environment
import android.provider.OpenableColumns
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareAlteredEventBus
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareContextWithPin
import com.meltarix.portal.android.onlinestorage.shares.link.network.ExternalShareNetworkRequest
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.io.File

/**
 * Starts transfers between the device and the cloud: downloads go to the app's download folder; the
 * shares of others are reached through their link.
 */
class TransferHelper(
    private val context: Context,
    private val accountManager: OnlineStorageAccountManager,
    private val externalShareNetworkRequest: ExternalShareNetworkRequest,
    private val externalShareAlteredEventBus: ExternalShareAlteredEventBus
) {

    fun startDownload(resources: Set<Resource>) {
        // With no selected account, nothing is downloaded and nothing is logged.
        val client = accountManager.selectedAccount?.restFsClient ?: return
        Completable.fromAction {
            val folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            // Folders are skipped. Each file is read whole into memory and written under its name,
            // replacing any earlier file of that name. The first failure stops the rest.
            resources.filter { !it.isContainer }.forEach {
                File(folder, it.name).writeBytes(client.performDownload(it.resourceId))
            }
        }.subscribeOn(Schedulers.io()).subscribe({}, { Timber.e(it, "Download failed") })
    }

    /**
     * Downloads files of another's share into the download folder, with the share's PIN.
     */
    fun startDownloadOfExternalResource(resources: Set<Resource>, shareContext: ExternalShareContextWithPin) {
        val share = shareContext.externalShareContext
        Completable.fromAction {
            val folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            resources.filter { !it.isContainer }.forEach {
                // File(it.name).name keeps only the last part of the name, so "docs/a.pdf" is
                // saved as a.pdf directly in the download folder.
                File(folder, File(it.name).name).writeBytes(
                    externalShareNetworkRequest.downloadResource(share.ownerId, share.shareHash, it.resourceId, shareContext.pin))
            }
        }.subscribeOn(Schedulers.io()).subscribe({}, { Timber.e(it, "Download failed") })
    }

    /**
     * Uploads the files into a folder of another's share; when done, the folder is told as altered.
     */
    fun startManualUploadIntoSharedFolder(sources: List<Source>, targetResourceId: String, shareContext: ExternalShareContextWithPin) {
        val share = shareContext.externalShareContext
        val resolver = context.contentResolver
        Completable.fromAction {
            // Files are uploaded one after another and each is read fully into memory. If one
            // fails, the rest are skipped and no event is posted.
            sources.forEach { source ->
                val bytes = resolver.openInputStream(source.uri)!!.use { it.readBytes() }
                // The name is the provider's display name if it has one. Otherwise it is the URI's
                // last path segment, and failing that "upload".
                val name = resolver.query(source.uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                    if (it.moveToFirst()) it.getString(0) else null
                } ?: source.uri.lastPathSegment ?: "upload"
                externalShareNetworkRequest.uploadResource(share.ownerId, share.shareHash, targetResourceId, name,
                    resolver.getType(source.uri), bytes, shareContext.pin)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // Posted on the main thread, and only after every file was uploaded.
            externalShareAlteredEventBus.post(
                ExternalShareAlteredEventBus.Event(ExternalShareAlteredEventBus.EventType.FILE_UPLOADED, targetResourceId))
        }, { Timber.e(it, "Upload failed") })
    }
}
