package com.meltarix.android.pgp.trinity.rest;

import com.meltarix.android.pgp.trinity.rest.data.PGPSettings;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;

/**
 * Retrofit interface of the PGP service, relative to the PAC's pgpServiceUri. The changelog is an
 * opaque encrypted blob versioned by its ETag: reads send it as If-None-Match, writes as If-Match.
 */
public interface TrinityPGPRestService {

    @GET("settings")
    Call<PGPSettings> getPGPSettings(@Header("Authorization") String accessToken);

    @GET("privatekeysafe")
    Call<ResponseBody> getPrivateKeySafe(@Header("Authorization") String accessToken);

    @GET("changelog")
    Call<ResponseBody> getEncryptedChangelog(
            @Header("Authorization") String accessToken,
            @Header("If-None-Match") String eTag);

    /**
     * Retrofit refuses a null body when the call is made.
     */
    @PUT("changelog")
    Call<ResponseBody> putEncryptedChangelog(
            @Header("Authorization") String accessToken,
            @Header("If-Match") String eTag,
            @Body RequestBody typedFile);

    @DELETE("changelog")
    Call<ResponseBody> deleteEncryptedChangelog(@Header("Authorization") String accessToken);
}
