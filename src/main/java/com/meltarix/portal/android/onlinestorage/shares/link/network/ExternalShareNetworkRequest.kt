package com.meltarix.portal.android.onlinestorage.shares.link.network

import android.net.Uri
import com.fasterxml.jackson.databind.ObjectMapper
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.UploadResource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.UploadType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.ErrorType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareContext
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException

/**
 * The calls of a share link that others opened with write access, under <cloud_share_url>.
 */
class ExternalShareNetworkRequest(private val shareUrl: String, private val httpClient: OkHttpClient) {

    /**
     * Creates a file to upload into a folder of the share; answers where its bytes go.
     */
    @Suppress("LongParameterList")
    fun createFilesForSharedResource(
        resourceId: String,
        externalShareContext: ExternalShareContext,
        pin: String?,
        filename: String,
        fileSize: Long,
        uploadType: UploadType
    ): UploadResource {
        val body = ObjectMapper().writeValueAsBytes(mapOf("name" to filename, "size" to fileSize, "type" to uploadType.name))
        val request = Request.Builder()
            .url(shareUrl + externalShareContext.ownerId + "/" + externalShareContext.shareHash + "/resource/" +
                Uri.encode(resourceId) + "/upload")
            .post(RequestBody.create(MediaType.parse("application/json"), body))
        pin?.let { request.header("X-Share-Pin", it) }
        try {
            httpClient.newCall(request.build()).execute().use { response ->
                if (!response.isSuccessful) {
                    throw SmartDriveException(if (response.code() == 404) ErrorType.NOT_FOUND else ErrorType.UNKNOWN)
                }
                val answer = ObjectMapper().readValue(response.body()!!.bytes(), Map::class.java)
                return UploadResource(answer["resourceId"] as String?, answer["uploadUri"] as String, filename)
            }
        } catch (e: IOException) {
            throw SmartDriveException(ErrorType.NETWORK, e)
        }
    }
}
