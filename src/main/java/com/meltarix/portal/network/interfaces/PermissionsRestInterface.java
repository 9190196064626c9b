package com.meltarix.portal.network.interfaces;

import com.meltarix.portal.permissions.api.model.Permissions;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * The permissions an account gave, for example to have its mails sorted into categories.
 */
public interface PermissionsRestInterface {

    /**
     * @param names the permissions asked for, comma separated; one never given is UNKNOWN
     */
    @GET("permissions")
    Call<Permissions> getPermissionsForAccount(
            @Header("Authorization") String accessToken,
            @Query("names") String names);

    /**
     * Sets the named permissions, leaving the others as they are.
     */
    @PUT("permissions")
    Call<ResponseBody> setPermissionsForAccount(
            @Header("Authorization") String accessToken,
            @Body Permissions permissions);
}
