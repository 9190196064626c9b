/*
 * Declares the Retrofit call that fetches the account's user data, sending the access token as the
 * Authorization header.
 */
package com.meltarix.portal.network.interfaces;

import com.meltarix.portal.network.responses.UserDataResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * The user data service.
 */
public interface MobsiRestInterface {

    @GET("userdata")
    Call<UserDataResponse> getUserData(@Header("Authorization") String accessToken);
}
