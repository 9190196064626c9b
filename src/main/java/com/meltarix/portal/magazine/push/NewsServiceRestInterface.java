/*
 * A Retrofit interface in which PUT creates and DELETE removes the news subscription stored under
 * an installation id, with the access token as the Authorization header.
 */
package com.meltarix.portal.magazine.push;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The news service: an installation's news subscriptions, by subscription type.
 */
public interface NewsServiceRestInterface {

    /**
     * With appId "abc" and type "badge" this sends PUT subscriptions/abc?type=badge.
     */
    @PUT("subscriptions/{appId}")
    Call<ResponseBody> subscribeForNews(
            @Header("Authorization") String accessToken,
            @Path("appId") String appId,
            @Query("type") String type);

    /**
     * Takes the same path and query as the subscribe call, so it ends exactly the subscription
     * that call created.
     */
    @DELETE("subscriptions/{appId}")
    Call<ResponseBody> unsubscribeFromNews(
            @Header("Authorization") String accessToken,
            @Path("appId") String appId,
            @Query("type") String type);
}
