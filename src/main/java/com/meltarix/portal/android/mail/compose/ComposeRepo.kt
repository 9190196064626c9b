/*
 * Fetches attachment thumbnails and looks up accounts for the compose feature.
 * downloadThumbnailForAttachment derives the server attachment id from the attachment URI and asks
 * ComposeNetworkExecutor for a thumbnail. It then wraps the outcome in an
 * AttachmentDownloadResult, while getAccount delegates straight to AccountDao.
 */
package com.meltarix.portal.android.mail.compose

import android.net.Uri

import com.meltarix.portal.android.database.dao.AccountDao
import com.meltarix.portal.android.mail.compose.data.AttachmentDownloadResult
import com.meltarix.portal.android.mail.compose.data.attachment.ComposeAttachmentRepresentation
import com.meltarix.portal.android.mail.compose.rest.ComposeNetworkExecutor
import com.meltarix.portal.android.mail.draftsync.exceptions.DraftSyncException

import java.io.FileNotFoundException

class ComposeRepo(
    private val composeNetworkExecutor: ComposeNetworkExecutor,
    private val accountDao: AccountDao
) {

    @Throws(DraftSyncException::class, FileNotFoundException::class)
    internal suspend fun downloadThumbnailForAttachment(
        accountId: Long,
        mailUri: String,
        attachment: ComposeAttachmentRepresentation,
        width: Int = 0,
        height: Int = 0
    ): AttachmentDownloadResult {
        // The server id is the text after the last '/', so a URI ending in /parts/42 gives "42";
        // when there is no '/', the whole string is used.
        val serverAttachmentId: String = attachment.uri.toString().substringAfterLast("/")
        val thumbUri: Uri? = composeNetworkExecutor.downloadAttachmentThumbnail(
            accountId,
            mailUri,
            serverAttachmentId,
            attachment.uri.toString(),
            width,
            height
        )
        // A null result and Uri.EMPTY both count as no thumbnail.
        return if (thumbUri == Uri.EMPTY || thumbUri == null) {
            AttachmentDownloadResult(isThumbnail = false)
        } else {
            // copy keeps every other field of the attachment and swaps in only the thumbnail URI.
            AttachmentDownloadResult(
                isThumbnail = true,
                attachment = attachment.copy(uri = thumbUri)
            )
        }
    }

    internal fun getAccount(accountId: Long) = accountDao.getAccount(accountId)
}
