/*
 * Each method turns into one HTTP call whose relative path is resolved against the Retrofit base
 * URL, with the Authorization header value passed on from the caller unchanged. Identities are
 * read in one response but changed one address at a time, and Retrofit URL-encodes that address
 * when it goes into the PUT path.
 */
package com.meltarix.portal.network.interfaces;

import com.meltarix.portal.core.restmail.SpamSetting;
import com.meltarix.portal.network.requests.ChangeServerSideIdentitiesBody;
import com.meltarix.portal.network.responses.QuotaResponse;
import com.meltarix.portal.network.responses.ServerSideIdentitiesResponse;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Account information of the mail service: sender identities, storage quota and spam setting.
 */
public interface MailAccountInfoRetrofitRestInterface {

    @GET("identities")
    Call<ServerSideIdentitiesResponse> getServerSideIdentities(@Header("Authorization") String accessToken);

    /**
     * Changes the identity with this address; 404 when the account has none.
     */
    @PUT("identities/{email}")
    Call<ResponseBody> updateServerSideIdentities(
            @Header("Authorization") String accessToken,
            @Path("email") String email,
            @Body ChangeServerSideIdentitiesBody body);

    /**
     * The JSON response is turned into QuotaResponse by the converter the Retrofit instance was
     * built with.
     */
    @GET("quota")
    Call<QuotaResponse> requestQuota(@Header("Authorization") String accessToken);

    @GET("spamsetting")
    Call<SpamSetting> requestSpamSetting(@Header("Authorization") String accessToken);
}
