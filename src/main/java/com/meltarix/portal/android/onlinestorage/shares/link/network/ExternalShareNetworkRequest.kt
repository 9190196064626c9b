/*
 * Makes blocking HTTP calls on a share of another owner. Every URL is baseUrl plus "link/", the
 * encoded owner id and share hash, and a call-specific path. Each public call goes through send,
 * which adds the PIN header when a PIN is given, wraps I/O failures as a network
 * SmartDriveException and maps failing status codes to the exception types declared at the end.
 * Successful answers are parsed with Jackson or returned as body bytes, and every response is
 * closed after use. OkHttp's execute blocks the calling thread for the whole call.
 */
package com.meltarix.portal.android.onlinestorage.shares.link.network

import android.net.Uri
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResponseInfo
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.ErrorType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.UploadResource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.UploadType
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareContext
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * The calls on a share of another owner ("link/<owner>/<hash>/" on the cloud service): no account token,
 * only the share's PIN where it has one.
 */
class ExternalShareNetworkRequest(private val baseUrl: String, private val httpClient: OkHttpClient) {

    /**
     * Unknown properties are ignored so extra fields in an answer do not fail parsing;
     * KotlinModule lets Jackson build Kotlin classes.
     */
    private val mapper = ObjectMapper().registerModule(KotlinModule())
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    /**
     * The resource id is URL-encoded, so an id containing "/" stays one path segment. use closes
     * the response after ResponseInfo is read.
     */
    fun getShareDetails(ownerId: String, shareHash: String, resourceId: String, pin: String?): ResponseInfo =
        send(ownerId, shareHash, "resource/" + Uri.encode(resourceId), "GET", null, pin).use {
            mapper.readValue(it.body()!!.byteStream(), ResponseInfo::class.java)
        }

    fun createContainerResource(ownerId: String, shareHash: String, parentResourceId: String, folderName: String, pin: String?) {
        // Write calls need only the status, so they close the response at once; failures have
        // already been thrown by send.
        send(ownerId, shareHash, "resource/" + Uri.encode(parentResourceId) + "/folder", "POST", json(mapOf("name" to folderName)), pin).close()
    }

    fun moveResourcesToTrash(ownerId: String, shareHash: String, resourceIds: List<String>, pin: String?) {
        send(ownerId, shareHash, "trash", "POST", json(mapOf("ids" to resourceIds)), pin).close()
    }

    fun renameResource(ownerId: String, shareHash: String, resourceId: String, newName: String, pin: String?) {
        send(ownerId, shareHash, "resource/" + Uri.encode(resourceId) + "/rename", "POST", json(mapOf("name" to newName)), pin).close()
    }

    /**
     * The whole content is read into memory as one byte array.
     */
    fun downloadResource(ownerId: String, shareHash: String, resourceId: String, pin: String?): ByteArray =
        send(ownerId, shareHash, "resource/" + Uri.encode(resourceId) + "/content", "GET", null, pin).use {
            it.body()!!.bytes()
        }

    fun uploadResource(ownerId: String, shareHash: String, parentResourceId: String, name: String, mimeType: String?,
                       bytes: ByteArray, pin: String?) {
        // The file name travels as an encoded query parameter, and a null mime type falls back to
        // application/octet-stream.
        send(ownerId, shareHash, "resource/" + Uri.encode(parentResourceId) + "/file?name=" + Uri.encode(name), "PUT",
            RequestBody.create(MediaType.parse(mimeType ?: "application/octet-stream"), bytes), pin).close()
    }

    private fun json(value: Any): RequestBody = RequestBody.create(MediaType.parse("application/json"), mapper.writeValueAsBytes(value))

    private fun send(ownerId: String, shareHash: String, path: String, method: String, body: RequestBody?, pin: String?): Response {
        val request = Request.Builder().url(baseUrl + "link/" + Uri.encode(ownerId) + "/" + Uri.encode(shareHash) + "/" + path)
            .method(method, body)
            .apply { if (pin != null) header("X-Share-Pin", pin) }
            .build()
        val response = try {
            httpClient.newCall(request).execute()
        } catch (e: IOException) {
            // Network failures become SmartDriveException(ErrorType.NETWORK), keeping the original
            // IOException as its cause.
            throw SmartDriveException(ErrorType.NETWORK, e)
        }
        if (response.isSuccessful) {
            return response
        }
        // Reads the "error" field of a JSON body and closes the response. A body Jackson cannot
        // parse raises an IOException subtype and yields null.
        val error = response.use {
            try {
                mapper.readValue(it.body()!!.string(), Map::class.java)["error"] as String?
            } catch (e: IOException) {
                null
            }
        }
        // 401 means a PIN is missing. 403 with error "WRONG_PIN" gives WrongPinException, and any
        // other 403 gives UNAUTHORIZED. 404 means not found, 409 maps the error name through
        // ErrorType.fromName, 410 means expired, and any other code gives UNKNOWN.
        throw when (response.code()) {
            401 -> PinMissingException()
            403 -> if (error == "WRONG_PIN") WrongPinException() else SmartDriveException(ErrorType.UNAUTHORIZED)
            404 -> NotFoundException()
            409 -> SmartDriveException(ErrorType.fromName(error))
            410 -> ExpiredShareException()
            else -> SmartDriveException(ErrorType.UNKNOWN)
        }
    }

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
    ): UploadResource = send(externalShareContext.ownerId, externalShareContext.shareHash,
        "resource/" + Uri.encode(resourceId) + "/upload", "POST",
        json(mapOf("name" to filename, "size" to fileSize, "type" to uploadType.name)), pin).use {
        // uploadUri is cast to a non-null String, so an answer without it fails the cast.
        // resourceId may be missing and stays null.
        val answer = mapper.readValue(it.body()!!.bytes(), Map::class.java)
        UploadResource(answer["resourceId"] as String?, answer["uploadUri"] as String, filename)
    }

    /**
     * These exceptions carry no message; callers tell the cases apart by type alone.
     */
    class PinMissingException : Exception()

    class WrongPinException : Exception()

    class ExpiredShareException : Exception()

    class NotFoundException : Exception()
}
