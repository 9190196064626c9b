package com.meltarix.android.pgp.trinity.rest;

import com.meltarix.android.pgp.trinity.rest.data.PGPSettings;
import com.meltarix.portal.android.lib.RequestException;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The PGP service calls of one account. The implementation supplies the account's access token, so
 * callers pass only the request data.
 */
public interface PgpServiceCommunicator {

    Response<PGPSettings> getPGPSettings() throws RequestException;

    /**
     * The account's encrypted private key safe, as stored on the server.
     */
    Response<ResponseBody> getPrivateKeySafe() throws RequestException;

    /**
     * The encrypted key changelog. With the ETag of the copy held, an unchanged changelog answers
     * 304 without a body; null always fetches it.
     */
    Response<ResponseBody> getEncryptedChangelog(String eTag) throws RequestException;

    /**
     * Stores the encrypted key changelog. eTag names the version it replaces (412 if the server holds
     * another one); null stores it unconditionally.
     */
    Response<ResponseBody> putEncryptedChangelog(String eTag, RequestBody typedFile) throws RequestException;

    Response<ResponseBody> deleteEncryptedChangelog() throws RequestException;
}
