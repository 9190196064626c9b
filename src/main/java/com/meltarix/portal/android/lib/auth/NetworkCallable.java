package com.meltarix.portal.android.lib.auth;

import retrofit2.Call;

/**
 * One request of a module's own REST service, built once the access token for it is known.
 */
public interface NetworkCallable<T> {

    /**
     * @param accessToken the value of the Authorization header
     */
    Call<T> doRequest(String accessToken);
}
