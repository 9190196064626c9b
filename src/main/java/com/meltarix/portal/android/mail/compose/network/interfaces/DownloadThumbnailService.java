package com.meltarix.portal.android.mail.compose.network.interfaces;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * The attachment endpoint of the mail service, as compose uses it for thumbnails of attachments
 * of the mail it quotes or forwards.
 */
public interface DownloadThumbnailService {

    /**
     * @param accept the thumbnail type with its width and height as parameters
     */
    @GET("{mailUri}/Attachment/{attachmentId}")
    Call<ResponseBody> downloadAttachment(
            @Header("Authorization") String accessToken,
            @Header("Accept") String accept,
            @Path(value = "mailUri", encoded = true) String mailUri,
            @Path("attachmentId") String attachmentId);
}
