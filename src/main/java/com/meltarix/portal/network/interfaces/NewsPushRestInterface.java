package com.meltarix.portal.network.interfaces;

import com.meltarix.portal.magazine.push.NewsPushRegistrationBody;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Push of breaking news to this installation's push receivers.
 */
public interface NewsPushRestInterface {

    @POST("registrations")
    Call<ResponseBody> registerForNewsPush(
            @Header("Authorization") String accessToken,
            @Body NewsPushRegistrationBody body);

    /**
     * 404 when the receiver is not registered for this installation.
     */
    @DELETE("registrations")
    Call<ResponseBody> deregisterForNewsPush(
            @Header("Authorization") String accessToken,
            @Query("pushReceiverUrn") String pushReceiverUrn,
            @Query("appInstallId") String appInstallId);
}
