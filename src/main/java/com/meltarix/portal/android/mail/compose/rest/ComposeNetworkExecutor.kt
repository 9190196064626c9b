package com.meltarix.portal.android.mail.compose.rest

import android.content.Context
import android.net.Uri
import com.meltarix.portal.android.lib.RequestException
import com.meltarix.portal.android.mail.compose.ComposeModule
import com.meltarix.portal.android.mail.draftsync.exceptions.DraftSyncException
import java.io.File

/**
 * Compose's calls to the mail service, through the account's [ComposeServiceCommunicator].
 */
class ComposeNetworkExecutor(
    private val context: Context,
    private val composeModulePlugin: ComposeModule.ComposeModulePlugin
) {

    /**
     * Downloads the thumbnail of the attachment [serverAttachmentId] of the mail [mailUri] into the
     * app's cache.
     *
     * @return its local uri; [Uri.EMPTY] when the service has none
     * @throws DraftSyncException when the service cannot be asked
     */
    @Throws(DraftSyncException::class)
    suspend fun downloadAttachmentThumbnail(
        accountId: Long,
        mailUri: String,
        serverAttachmentId: String,
        attachmentUri: String,
        width: Int,
        height: Int
    ): Uri? {
        val response = try {
            composeModulePlugin.getComposeNetworkCommunicator(accountId)
                .downloadAttachments(mailUri, serverAttachmentId, width, height)
        } catch (e: RequestException) {
            throw DraftSyncException(e.message, e)
        }
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            return Uri.EMPTY
        }
        val folder = File(context.cacheDir, "thumbnails")
        folder.mkdirs()
        val file = File(folder, attachmentUri.hashCode().toString() + "_" + serverAttachmentId)
        body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        return Uri.fromFile(file)
    }
}
