package com.meltarix.portal.network.interfaces;

import com.meltarix.portal.network.requests.RegisterPushBody;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Push of new mail to this installation's push receivers.
 */
public interface MailPushRestInterface {

    @POST("registrations")
    Call<ResponseBody> registerPush(@Header("Authorization") String accessToken, @Body RegisterPushBody body);

    /**
     * 404 when the receiver is not registered.
     */
    @DELETE("registrations/{receiverUrn}")
    Call<ResponseBody> unregisterPush(
            @Header("Authorization") String accessToken,
            @Path("receiverUrn") String pushReceiverUrn);
}
