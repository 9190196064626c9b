/*
 * Sends one remote configuration request and turns its answer into a document for the callback.
 * executeCocosRequest builds the URL, headers and JSON body from the configuration. It then runs
 * the call on the calling thread through the given OkHttpClient and passes the answered JSON
 * through the DocumentReader. A malformed endpoint, a failed call, a refused status or an
 * unreadable answer each end in one onError call; otherwise onSuccess gets the document.
 */
package com.meltarix.portal.android.cocos;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts the configuration's device context to its endpoint, asking for its bundle, and hands the
 * document answered to the callback; blocks, so it runs off the main thread.
 *
 * @param <T> the document the answer is read into
 */
public class CocosRequestExecutor<T> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Reads the answered JSON into the document.
     */
    public interface DocumentReader<T> {
        T read(JSONObject json) throws JSONException;
    }

    private final CocosConfiguration configuration;
    private final OkHttpClient okHttpClient;
    private final DocumentReader<T> documentReader;

    public CocosRequestExecutor(CocosConfiguration configuration, OkHttpClient okHttpClient,
                                DocumentReader<T> documentReader) {
        this.configuration = configuration;
        this.okHttpClient = okHttpClient;
        this.documentReader = documentReader;
    }

    public void executeCocosRequest(CocosCallback<T> callback) {
        T document;
        try {
            // HttpUrl.get throws IllegalArgumentException for a malformed endpoint, which the
            // catch below turns into onError; the bundle id travels as the encoded "bundle" query
            // parameter.
            HttpUrl url = HttpUrl.get(configuration.getCocosEndpointUrl()).newBuilder()
                    .addQueryParameter("bundle", configuration.getCocosBundleId())
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .header("User-Agent", configuration.getDefaultUserAgent())
                    .header("X-UI-APP", configuration.getXUiAppHeader())
                    .post(RequestBody.create(JSON, configuration.getCocosContext().toJson().toString()))
                    .build();
            try (Response response = okHttpClient.newCall(request).execute()) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body fails with only the status code, e.g.
                // "Configuration request answered 404", and no cause; the return still closes the
                // response.
                if (!response.isSuccessful() || body == null) {
                    callback.onError(new CocosException("Configuration request answered " + response.code(), null));
                    return;
                }
                // new JSONObject throws JSONException when the body is not a JSON object, and the
                // reader may throw it too.
                document = documentReader.read(new JSONObject(body.string()));
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            callback.onError(new CocosException(e.getMessage(), e));
            return;
        }
        // onSuccess runs after the response is closed and outside the try, so an exception it
        // throws is not turned into an onError call.
        callback.onSuccess(document);
    }
}
