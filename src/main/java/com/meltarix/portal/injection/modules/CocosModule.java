/*
 * Supplies Dagger with the remote-configuration command provider and the force-update controller.
 * Each is built from the shared HTTP client and a URL read from string resources through the
 * injected Context. Neither provider carries a scope annotation, so each injection gets a new
 * instance.
 */
package com.meltarix.portal.injection.modules;

import android.content.Context;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.lib.forceupdate.ForceUpdateController;
import com.meltarix.portal.appmon.MailAppMonProxy;
import com.meltarix.portal.billing.BillingUserInventory;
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
                                                     ConfigHandler configHandler, MailAppMonProxy mailAppMonProxy,
                                                     Preferences preferences,
                                                     BillingUserInventory billingUserInventory) {
        // The fetch URL is read from the cocos_config_url string resource at each provision and
        // passed on with the config handler, preferences and billing inventory.
        return new CocosCommandProvider(context, okHttpClient, context.getString(R.string.cocos_config_url),
                configHandler, mailAppMonProxy, preferences, billingUserInventory);
    }

    @Provides
    public ForceUpdateController provideForceUpdateController(Context context, OkHttpClient okHttpClient) {
        // The force-update check is fetched from the URL in the force_update_url string resource.
        return new ForceUpdateController(context, okHttpClient, context.getString(R.string.force_update_url));
    }
}
