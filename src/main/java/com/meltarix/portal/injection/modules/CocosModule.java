package com.meltarix.portal.injection.modules;

import android.content.Context;

import com.meltarix.portal.android.lib.forceupdate.ForceUpdateController;
import com.meltarix.portal.commands.CocosCommandProvider;
import com.meltarix.portal.manager.ConfigHandler;

import dagger.Module;
import dagger.Provides;
import de.web.mobile.android.mail.R;
import okhttp3.OkHttpClient;

/**
 * The remote configuration: where it is fetched from (res/values/servers.xml) and the force-update
 * check that goes with it.
 */
@Module
public class CocosModule {

    @Provides
    public CocosCommandProvider provideCocosCommandProvider(Context context, OkHttpClient okHttpClient,
                                                     ConfigHandler configHandler) {
        return new CocosCommandProvider(context, okHttpClient, context.getString(R.string.cocos_config_url),
                configHandler);
    }

    @Provides
    public ForceUpdateController provideForceUpdateController(Context context, OkHttpClient okHttpClient) {
        return new ForceUpdateController(context, okHttpClient, context.getString(R.string.force_update_url));
    }
}
