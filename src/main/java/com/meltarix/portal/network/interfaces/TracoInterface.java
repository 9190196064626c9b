/*
 * Declares two Retrofit GET calls to the tracking consent service, the account's consents and the
 * next forced layer, each taking the access token as its Authorization header.
 */
package com.meltarix.portal.network.interfaces;

import com.meltarix.portal.network.responses.NextForcedLayerResponse;
import com.meltarix.portal.network.responses.TracoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * The tracking consent service.
 */
public interface TracoInterface {

    /**
     * The path is relative and resolves against the base URI the service was built on.
     */
    @GET("consents")
    Call<TracoResponse> getTracoStatus(@Header("Authorization") String accessToken);

    /**
     * 204 when no consent layer is due.
     */
    @GET("layers/next")
    Call<NextForcedLayerResponse> getNextForcedLayer(@Header("Authorization") String accessToken);
}
