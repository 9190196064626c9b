package com.meltarix.portal.network.interfaces;

import com.meltarix.portal.core.restmail.RestMailMessage;
import com.meltarix.portal.network.requests.MoveMailsBody;
import com.meltarix.portal.network.requests.SearchMailsBody;
import com.meltarix.portal.network.responses.RestFolderListResponse;
import com.meltarix.portal.network.responses.RestMessageHeaderResponse;
import com.meltarix.portal.network.responses.RestMessagesHeadersListResponse;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The mail REST service. Folders are named by URI ("Folder/<id>", where a system folder's type
 * may stand for its id, as in "Folder/TRASH"), mails by URI ("Mail/<id>") or id. Conditions select
 * mails, all of them must hold: "mail.attribute.isSeen:true" (also isFlagged, isAnswered,
 * isForwarded), "mail.attribute.tag:a,b", "mail.attribute.without-tag:a,b",
 * "mail.header:from,to,subject:text" and "mail.id.in:id1,id2". Lists that name an ETag answer 304
 * while they are unchanged.
 */
public interface MailRetrofitRestInterface {

    /**
     * The ids of the mails in a folder ("Folder/<id>/Mail"), one a line, newest first.
     */
    @Headers("Accept: text/plain")
    @GET
    Call<ResponseBody> getMessagesIds(
            @Header("Authorization") String accessToken,
            @Url String messagesUri,
            @Query("condition") String condition,
            @Header("If-None-Match") String eTag);

    /**
     * The mail's header lines as the mail has them.
     */
    @Headers("Accept: text/plain")
    @GET("{mailUri}/RFCHeader")
    Call<ResponseBody> getMessageRFCHeader(
            @Header("Authorization") String accessToken,
            @Path(value = "mailUri", encoded = true) String mailUri);

    /**
     * The headers of the newest mails in a folder ("Folder/<id>/Mail").
     */
    @Headers("Accept: application/json")
    @GET
    Call<RestMessagesHeadersListResponse> getMessagesHeaders(
            @Header("Authorization") String accessToken,
            @Url String messagesUri,
            @Query("limit") Integer numberOfMessages,
            @Query("condition") List<String> conditions,
            @Header("If-None-Match") String eTag);

    @GET("Folder")
    Call<RestFolderListResponse> getFolders(
            @Header("Authorization") String accessToken,
            @Header("If-None-Match") String eTag);

    /**
     * Deletes the folder with its subfolders and mails. System folders cannot be deleted (403).
     */
    @DELETE
    Call<ResponseBody> deleteFolder(
            @Header("Authorization") String accessToken,
            @Url String folderUri);

    /**
     * Body: {"name": …, "parentUri": "Folder/<id>" or absent}. Answers 201 with the folder and its
     * URI as Location, 409 when the parent has a folder of that name.
     */
    @POST("Folder")
    Call<ResponseBody> createFolder(
            @Header("Authorization") String accessToken,
            @Body RequestBody body);

    /**
     * Body: {"name": …} to rename, {"expireDays": n} to have mails deleted after n days (0: never).
     */
    @PATCH
    Call<ResponseBody> updateFolderAttributes(
            @Header("Authorization") String accessToken,
            @Url String folderUri,
            @Body RequestBody body);

    @DELETE("{folder}/Mail")
    Call<ResponseBody> deleteAllMailsInFolder(
            @Header("Authorization") String accessToken,
            @Path(value = "folder", encoded = true) String folderUriOrType);

    /**
     * Body: {"mailURIs": [...], "flags": {"seen": true, "flagged": false, …}}, with the flags seen,
     * answered, forwarded and flagged.
     */
    @POST("Mail/Flags")
    Call<ResponseBody> setFlagOnMessages(
            @Header("Authorization") String accessToken,
            @Body RequestBody body);

    @POST("Mail/Search")
    Call<RestMessagesHeadersListResponse> searchForMessages(
            @Header("Authorization") String accessToken,
            @Body SearchMailsBody body);

    @POST("Mail/Move")
    Call<ResponseBody> moveMessages(
            @Header("Authorization") String accessToken,
            @Body MoveMailsBody body);

    /**
     * Moves the mails to the spam folder and answers their headers there.
     */
    @POST("Mail/Spam")
    Call<RestMessagesHeadersListResponse> markMailsAsSpam(
            @Header("Authorization") String accessToken,
            @Body List<String> mailUris);

    /**
     * Stores a draft in the folder; answers 201 with its URI as Location.
     */
    @POST("Folder/{folderId}/Mail")
    Call<ResponseBody> uploadDraft(
            @Header("Authorization") String accessToken,
            @Path("folderId") String folderId,
            @Body RestMailMessage mail);

    @PUT("Mail/{mailId}")
    Call<ResponseBody> replaceDraft(
            @Header("Authorization") String accessToken,
            @Path("mailId") String mailId,
            @Body RestMailMessage mail);

    @Headers("Accept: application/json")
    @GET("Mail/{mailId}")
    Call<RestMessageHeaderResponse> getMetaInfo(
            @Header("Authorization") String accessToken,
            @Path("mailId") String mailId);

    /**
     * Moves the mails to the trash, or deletes them for good when they are there already or
     * moveToTrash is false.
     */
    @HTTP(method = "DELETE", path = "Mail", hasBody = true)
    Call<ResponseBody> deleteMessages(
            @Header("Authorization") String accessToken,
            @Body List<String> mailUris,
            @Query("moveToTrash") boolean moveToTrash);

    @Headers("Accept: text/html")
    @GET("Mail/{mailId}/Body")
    Call<ResponseBody> getFullHtmlBody(
            @Header("Authorization") String accessToken,
            @Path("mailId") String mailId);

    @Headers("Accept: text/plain")
    @GET("Mail/{mailId}/Body")
    Call<ResponseBody> getFullTextBody(
            @Header("Authorization") String accessToken,
            @Path("mailId") String mailId);

    /**
     * Sends the read receipt the mail asked for.
     */
    @POST("{mailUri}/DispositionNotification")
    Call<ResponseBody> sendDispositionNotification(
            @Header("Authorization") String accessToken,
            @Path(value = "mailUri", encoded = true) String mailUri,
            @Body String body);

    /**
     * Declines the read receipt the mail asked for.
     */
    @POST("{mailUri}/DispositionNotificationDenial")
    Call<ResponseBody> sendDenyDispositionNotification(
            @Header("Authorization") String accessToken,
            @Path(value = "mailUri", encoded = true) String mailUri,
            @Body String body);

    /**
     * The attachment's content; with an Accept of the thumbnail type (width and height as
     * parameters) a JPEG of at most that size, with the fetch-URI type a URI that serves the
     * content without a token.
     */
    @GET("{mailUri}/Attachment/{attachmentId}")
    Call<ResponseBody> downloadAttachment(
            @Header("Authorization") String accessToken,
            @Path(value = "mailUri", encoded = true) String mailUri,
            @Path("attachmentId") String attachmentId,
            @Header("Accept") String accept);
}
