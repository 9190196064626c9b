/*
 * Looks up PGP public keys in the key directory with the account's tokens. initService asks the
 * mail communicator for the PAC and, when one comes back, keeps the PGP service URI and builds the
 * Retrofit directory interface on it; isCommunicatorReady reports whether that happened.
 * getPublicKey sends its call through executeNetworkCallable, which supplies the access token. It
 * maps 404 to null, other failures to IOException, and success to the body text.
 */
package com.meltarix.portal.network.modulecommunicators;

import android.content.Context;

import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.rest.PacExposer;
import com.meltarix.portal.android.lib.retrofit.RetrofitServiceBuilder;
import com.meltarix.portal.network.MailCommunicator;
import com.meltarix.portal.network.ModuleNetworkCommunicator;
import com.meltarix.portal.network.ServiceScopeProvider;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * Runs the PGP module's key directory calls with the account's tokens for the directory scope. The
 * module builds its own service on the PGP service URI and sends through executeNetworkCallable.
 */
public class PgpDirectoryNetworkCommunicator extends ModuleNetworkCommunicator {

    private String serviceUri;
    /**
     * Built with serviceUri in initService, so it is non-null exactly when the communicator is
     * ready.
     */
    private DirectoryInterface directoryInterface;

    public PgpDirectoryNetworkCommunicator(MailCommunicator mailCommunicator,
                                           ServiceScopeProvider serviceScopeProvider) {
        super(mailCommunicator, serviceScopeProvider);
    }

    @Override
    public boolean isCommunicatorReady() {
        return serviceUri != null;
    }

    @Override
    public void initService(Context context) throws RequestException {
        PacExposer pacExposer = getMailCommunicator().requestPAC();
        if (pacExposer != null) {
            serviceUri = pacExposer.getPgpServiceUri();
            // Built on the builder's default client; no OkHttpClient is passed in here.
            directoryInterface = new RetrofitServiceBuilder(context, serviceUri).build(DirectoryInterface.class);
        }
    }

    /**
     * The armored public key the directory holds for the address; null when it holds none.
     */
    public String getPublicKey(String address) throws RequestException, IOException {
        Response<ResponseBody> response = executeNetworkCallable(
                accessToken -> directoryInterface.getPublicKey(accessToken, address));
        // Checked before isSuccessful so that "no key" gives null instead of an exception.
        if (response.code() == 404) {
            return null;
        }
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("The key directory answered " + response.code());
        }
        // The key text is the whole body, read into one string.
        return response.body().string();
    }

    interface DirectoryInterface {

        /**
         * Retrofit URL-encodes the address in the path segment, since the path is not marked as
         * encoded.
         */
        @GET("directory/{address}")
        Call<ResponseBody> getPublicKey(@Header("Authorization") String accessToken, @Path("address") String address);
    }
}
