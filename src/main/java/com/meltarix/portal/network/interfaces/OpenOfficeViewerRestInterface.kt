/*
 * Retrofit declaration of two viewer endpoints, each authenticated by the caller-supplied token in
 * the Authorization header. The paths are relative, so they resolve against the base URL the
 * Retrofit instance was built with.
 */
package com.meltarix.portal.network.interfaces

import com.meltarix.portal.ui.attachment.preview.SupportedFileTypesResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface OpenOfficeViewerRestInterface {

    @GET("oov/m/convert")
    fun downloadPreview(
        @Header("Authorization") accessToken: String,
        @Query("mailId") mailId: String,
        @Query("attachmentId") attachmentId: String,
        @Query("attachmentName") attachmentName: String
    ): Call<ResponseBody>

    @GET("oov/m/fileTypesAllowed")
    fun getSupportedFileTypes(
        @Header("Authorization") accessToken: String
    ): Call<SupportedFileTypesResponse>
}
