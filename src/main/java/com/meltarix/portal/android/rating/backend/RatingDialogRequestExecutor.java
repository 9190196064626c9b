package com.meltarix.portal.android.rating.backend;

import com.meltarix.portal.android.cocos.CocosConfiguration;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Asks the remote configuration server, with the app's context, whether the rating dialog may be
 * shown, and stores the answer ({"showRatingDialog": true}). A failed request leaves the stored
 * answer.
 */
public class RatingDialogRequestExecutor {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * @param force whether to ask even where the answer would otherwise be kept; every call asks
     */
    public void refreshRatingDialog(RatingDialogStorage storage, CocosConfiguration configuration, boolean force,
                                    OkHttpClient okHttpClient) {
        Request request = new Request.Builder()
                .url(configuration.getCocosEndpointUrl())
                .header("User-Agent", configuration.getDefaultUserAgent())
                .header("X-UI-APP", configuration.getXUiAppHeader())
                .post(RequestBody.create(JSON, configuration.getCocosContext().toJson().toString()))
                .build();
        try (Response response = okHttpClient.newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                storage.setRatingDialogEnabled(new JSONObject(response.body().string())
                        .optBoolean("showRatingDialog", false));
            }
        } catch (Exception e) {
            Timber.w(e, "The rating dialog's configuration could not be read");
        }
    }
}
