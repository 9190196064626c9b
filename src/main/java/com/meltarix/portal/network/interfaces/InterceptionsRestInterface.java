package com.meltarix.portal.network.interfaces;

import com.meltarix.portal.network.responses.InterceptionUrlResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * The pages the provider wants the user to see before going on.
 */
public interface InterceptionsRestInterface {

    @GET("interceptions")
    Call<ArrayList<InterceptionUrlResponse>> getInterceptionUrl(@Header("Authorization") String accessToken);
}
