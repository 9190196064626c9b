package com.meltarix.portal.network.interfaces;

import com.meltarix.portal.network.responses.PostAviseUserStateResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * The post notice service.
 */
public interface PostAviseInterface {

    /**
     * 204 when the account never used the service.
     */
    @GET("userstate")
    Call<PostAviseUserStateResponse> getPostAviseStatus(@Header("Authorization") String accessToken);
}
