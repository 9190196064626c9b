/*
 * Builds commands that fetch remote configuration documents through the shared OkHttp client. The
 * main configuration command is built from a CocosConfigConfiguration gathered fresh from package
 * info, the user agent, the accounts, pay mail and billing state. It turns the answer into a
 * ConfigDocument for DownloadCocosConfigCommand. The onboarding and FAQ commands instead store the
 * raw text of their document in shared preferences. Their requests use a blocking execute, so
 * running one blocks the calling thread until the answer is read.
 */
package com.meltarix.portal.commands;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.cocos.CocosRequestExecutor;
import com.meltarix.portal.android.lib.commands.CompletableCommand;
import com.meltarix.portal.android.lib.rest.HeaderProvider;
import com.meltarix.portal.appmon.MailAppMonProxy;
import com.meltarix.portal.billing.BillingProduct;
import com.meltarix.portal.billing.BillingUserInventory;
import com.meltarix.portal.cocosconfig.CocosBucketProvider;
import com.meltarix.portal.cocosconfig.CocosConfigConfiguration;
import com.meltarix.portal.cocosconfig.DownloadCocosConfigCommand;
import com.meltarix.portal.cocosconfig.network.ConfigDocument;
import com.meltarix.portal.database.providers.clients.AccountProviderClient;
import com.meltarix.portal.helper.VersionCodeProvider;
import com.meltarix.portal.manager.ConfigHandler;
import com.meltarix.portal.manager.PayMailManager;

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
    private final MailAppMonProxy mailAppMonProxy;
    private final Preferences preferences;
    private final BillingUserInventory billingUserInventory;

    public CocosCommandProvider(Context context, OkHttpClient okHttpClient, String cocosConfigUrl,
                                ConfigHandler configHandler, MailAppMonProxy mailAppMonProxy, Preferences preferences,
                                BillingUserInventory billingUserInventory) {
        // Keeps the application context, so the provider holds no activity.
        this.context = context.getApplicationContext();
        this.okHttpClient = okHttpClient;
        this.cocosConfigUrl = cocosConfigUrl;
        this.configHandler = configHandler;
        this.mailAppMonProxy = mailAppMonProxy;
        this.preferences = preferences;
        this.billingUserInventory = billingUserInventory;
    }

    /**
     * A new command on each call; it sends the device context as it is at the call.
     */
    public CompletableCommand getCocosConfigCommand() {
        return new DownloadCocosConfigCommand(context, configHandler,
                new CocosRequestExecutor<>(getCocosConfiguration(), okHttpClient, ConfigDocument::new), mailAppMonProxy);
    }

    private CocosConfigConfiguration getCocosConfiguration() {
        // Stays null when the package lookup fails, and the configuration is then built with a
        // null PackageInfo instead of failing.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "Could not retrieve package info of our app");
        }
        // Every value is read when getCocosConfigCommand runs, so a purchase or account change
        // made after that does not reach this command.
        return new CocosConfigConfiguration(WebSettings.getDefaultUserAgent(context),
                new HeaderProvider(context).getXuiAppHeader(), cocosConfigUrl,
                context.getString(R.string.cocos_bundle_id), context.getString(R.string.deviceclass),
                new PayMailManager().isPayMailCustomer(), billingUserInventory.hasProduct(BillingProduct.ADFREE),
                preferences.getAccounts(), packageInfo, new VersionCodeProvider(context), new AccountProviderClient(),
                preferences, new CocosBucketProvider(context));
    }

    /**
     * A new command on each call: fetches the onboarding screens' configuration document.
     */
    public CompletableCommand getOnboardingUIConfigCommand() {
        // The URL resource is read when the command runs, not when it is built.
        return () -> downloadDocument(context.getString(R.string.cocos_onboarding_url), "onboarding");
    }

    /**
     * A new command on each call: fetches the FAQ configuration document.
     */
    public CompletableCommand getFaqConfigCommand() {
        // Stored under "faq", next to "onboarding" in the same preference file.
        return () -> downloadDocument(context.getString(R.string.cocos_faq_url), "faq");
    }

    /**
     * Keeps the document answered from the URL under the key in "cocos_documents"; a failure is
     * logged and leaves the kept document as it was.
     */
    private void downloadDocument(String url, String key) {
        // try-with-resources closes the response and its body on every path, the early return
        // included.
        try (Response response = okHttpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx answer or a missing body returns without writing, so the older document
            // stays.
            if (!response.isSuccessful() || body == null) {
                Timber.w("Config document %s answered %d", key, response.code());
                return;
            }
            // body.string() reads the whole answer into memory and can itself throw the
            // IOException caught below.
            context.getSharedPreferences("cocos_documents", Context.MODE_PRIVATE).edit()
                    .putString(key, body.string()).apply();
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException comes from Request.Builder.url when the configured URL is
            // not a valid HTTP or HTTPS URL.
            Timber.e(e, "Config document %s failed", key);
        }
    }
}
