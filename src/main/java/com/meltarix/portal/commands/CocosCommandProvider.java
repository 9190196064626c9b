package com.meltarix.portal.commands;

import android.content.Context;

import com.meltarix.portal.android.lib.commands.CompletableCommand;
import com.meltarix.portal.manager.ConfigHandler;

import java.io.IOException;

import de.web.mobile.android.mail.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import timber.log.Timber;

/**
 * Hands out the commands that fetch the remote configuration from the URL it was given.
 */
public class CocosCommandProvider {

    private final Context context;
    private final OkHttpClient okHttpClient;
    private final String cocosConfigUrl;
    private final ConfigHandler configHandler;

    public CocosCommandProvider(Context context, OkHttpClient okHttpClient, String cocosConfigUrl,
                                ConfigHandler configHandler) {
        this.context = context.getApplicationContext();
        this.okHttpClient = okHttpClient;
        this.cocosConfigUrl = cocosConfigUrl;
        this.configHandler = configHandler;
    }

    /**
     * A new command on each call.
     */
    public CompletableCommand getCocosConfigCommand() {
        return new CocosConfigDownloadCommand(context, okHttpClient, cocosConfigUrl, configHandler);
    }

    /**
     * A new command on each call: fetches the onboarding screens' configuration document.
     */
    public CompletableCommand getOnboardingUIConfigCommand() {
        return () -> downloadDocument(context.getString(R.string.cocos_onboarding_url), "onboarding");
    }

    /**
     * A new command on each call: fetches the FAQ configuration document.
     */
    public CompletableCommand getFaqConfigCommand() {
        return () -> downloadDocument(context.getString(R.string.cocos_faq_url), "faq");
    }

    /**
     * Keeps the document answered from the URL under the key in "cocos_documents"; a failure is
     * logged and leaves the kept document as it was.
     */
    private void downloadDocument(String url, String key) {
        try (Response response = okHttpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Timber.w("Config document %s answered %d", key, response.code());
                return;
            }
            context.getSharedPreferences("cocos_documents", Context.MODE_PRIVATE).edit()
                    .putString(key, body.string()).apply();
        } catch (IOException | IllegalArgumentException e) {
            Timber.e(e, "Config document %s failed", key);
        }
    }
}
