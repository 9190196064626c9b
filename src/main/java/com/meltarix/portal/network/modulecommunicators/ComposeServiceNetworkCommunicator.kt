/*
 * Fetches attachment thumbnails for the compose module. initService must run first, to create the
 * thumbnail Retrofit service against the mail service base URI. downloadAttachments then builds an
 * Accept header carrying the requested size and routes the request through the inherited
 * executeNetworkCallable, which supplies the access token.
 */
package com.meltarix.portal.network.modulecommunicators

import android.content.Context
import com.meltarix.portal.android.lib.RequestException
import com.meltarix.portal.android.lib.auth.NetworkCallable
import com.meltarix.portal.android.lib.retrofit.RetrofitServiceBuilder
import com.meltarix.portal.android.mail.compose.network.interfaces.DownloadThumbnailService
import com.meltarix.portal.android.mail.compose.rest.ComposeServiceCommunicator
import com.meltarix.portal.network.MailCommunicator
import com.meltarix.portal.network.ModuleNetworkCommunicator
import com.meltarix.portal.network.ServiceScopeProvider
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

class ComposeServiceNetworkCommunicator(
    mailCommunicator: MailCommunicator,
    serviceScopeProvider: ServiceScopeProvider
) : ModuleNetworkCommunicator(mailCommunicator, serviceScopeProvider), ComposeServiceCommunicator {
    /**
     * Null until initService succeeds, and isCommunicatorReady reports only on this field.
     */
    private var restService: DownloadThumbnailService? = null

    @Throws(RequestException::class)
    override suspend fun downloadAttachments(
        mailUri: String,
        attachmentId: String,
        width: Int,
        height: Int
    ): Response<ResponseBody> {
        // The size travels in the Accept header rather than in the query: width 120 and height 80
        // give "image/vnd.ui.trinity.thumbnail+jpg; width=120; height=80;".
        val acceptHeader = "image/vnd.ui.trinity.thumbnail+jpg; width=$width; height=$height;"
        return executeNetworkCallable(object : NetworkCallable<ResponseBody> {
            // The token comes from mailCommunicator at call time. This throws RequestException if
            // initService has not built restService.
            override fun doRequest(accessToken: String): Call<ResponseBody> = (restService
                ?: throw RequestException("Communicator not ready maybe the restService is not initialized yet"))
                .downloadAttachment(accessToken, acceptHeader, mailUri, attachmentId)
        })
    }

    override fun isCommunicatorReady(): Boolean = restService != null

    @Throws(RequestException::class)
    override fun initService(context: Context) {
        // If requestPAC returns null, the service is left as it was. On a first call readiness
        // therefore stays false, and no exception is raised here.
        mailCommunicator.requestPAC()?.let {
            restService = RetrofitServiceBuilder(context, it.mailServiceBaseUri)
                .build(DownloadThumbnailService::class.java)
        }
    }
}
