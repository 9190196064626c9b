package com.meltarix.portal.commands;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.pm.PackageInfoCompat;

import com.meltarix.portal.android.lib.commands.CompletableCommand;
import com.meltarix.portal.manager.ConfigHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import timber.log.Timber;

/**
 * Posts the app's context (app, version, system, language) to the remote configuration URL and
 * hands the JSON document it answers to the ConfigHandler. Blocks; a failure is logged and leaves
 * the stored configuration as it was.
 */
public class CocosConfigDownloadCommand implements CompletableCommand {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Context context;
    private final OkHttpClient okHttpClient;
    private final String configUrl;
    private final ConfigHandler configHandler;

    public CocosConfigDownloadCommand(Context context, OkHttpClient okHttpClient, String configUrl,
                                      ConfigHandler configHandler) {
        this.context = context.getApplicationContext();
        this.okHttpClient = okHttpClient;
        this.configUrl = configUrl;
        this.configHandler = configHandler;
    }

    @Override
    public void doCommand() {
        try {
            Request request = new Request.Builder()
                    .url(configUrl)
                    .post(RequestBody.create(JSON, buildContext().toString()))
                    .build();
            try (Response response = okHttpClient.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    Timber.w("Config request answered %d", response.code());
                    return;
                }
                configHandler.persistCocosConfig(new JSONObject(body.string()));
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            Timber.e(e, "Config request failed");
        }
    }

    private JSONObject buildContext() throws JSONException {
        JSONObject cocosContext = new JSONObject();
        cocosContext.put("appName", "mail");
        cocosContext.put("packageName", context.getPackageName());
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cocosContext.put("versionCode", PackageInfoCompat.getLongVersionCode(packageInfo));
            cocosContext.put("versionName", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.w(e, "No package info");
        }
        cocosContext.put("osVersion", Build.VERSION.SDK_INT);
        cocosContext.put("language", Locale.getDefault().getLanguage());
        cocosContext.put("country", Locale.getDefault().getCountry());
        return cocosContext;
    }
}
