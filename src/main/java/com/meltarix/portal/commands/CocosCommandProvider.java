package com.meltarix.portal.commands;

import android.content.Context;

import com.meltarix.portal.android.lib.commands.CompletableCommand;
import com.meltarix.portal.manager.ConfigHandler;

import okhttp3.OkHttpClient;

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
}
