package com.meltarix.portal.android.mail.compose.rest

import com.meltarix.portal.android.lib.RequestException
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * What compose asks of the mail service.
 */
interface ComposeServiceCommunicator {

    /**
     * A thumbnail of at most [width] by [height] pixels of the mail's attachment.
     */
    @Throws(RequestException::class)
    suspend fun downloadAttachments(
        mailUri: String,
        attachmentId: String,
        width: Int,
        height: Int
    ): Response<ResponseBody>
}
