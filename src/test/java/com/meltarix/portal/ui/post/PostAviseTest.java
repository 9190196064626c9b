/*
 * Robolectric tests of PostAviseWebviewActivity, each run with a fresh account on a StandInServer
 * whose euebrand is "webde". The activity is reached in three ways: from SettingsActivity, through
 * createIntent, or by ACTION_VIEW links to the server's postnotice paths. The tests check the URL
 * the WebView last loaded, the next activity started, or the latest toast. To tie a one-time token
 * in the "ott" parameter to an account, they ask the server's sign-in service which address the
 * token belongs to. configurePostNotice serves the cocos configuration and runs its command
 * directly.
 */
package com.meltarix.portal.ui.post;

import static com.meltarix.portal.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import de.web.mobile.android.mail.R;
import standin.StandInServer;

/**
 * The post-notice page: opened from the settings for the account, or by a TAN link of the
 * post-notice service, it loads the page the account's mobile context names, signed in with a
 * one-time token of the sign-in service; an activation link opens it for the app brand's account
 * where the remote configuration turns the post notice on.
 */
@RunWith(RobolectricTestRunner.class)
public class PostAviseTest {

    /**
     * The activation link: with the post notice on, the loaded page starts with it; with it off,
     * the browser receives it unchanged.
     */
    private static final String ACTIVATION = "http://localhost:8085/mail/postnotice/activation";

    private final Application application = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Account account;
    private String address;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start();
        address = "paula." + UUID.randomUUID() + "@example.org";
        server.mail.mailbox(address);
        account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        // The activation tests depend on this brand being set on the only account.
        account.setEuebrand("webde");
        Preferences preferences = ComponentProvider.getApplicationComponent().getPreferences();
        preferences.addNewAccount(account);
    }

    @Test
    public void theSettingsOpenThePostNoticePageSignedInWithAOneTimeToken() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The tap starts the post-notice page, recorded as an intent from which the activity is
        // built by hand.
        settings.findViewById(R.id.settingsPostNotice).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        PostAviseWebviewActivity page = Robolectric.buildActivity(PostAviseWebviewActivity.class, next).setup().get();

        // The page URL is loaded in the background, so it is polled until set.
        Uri loaded = Uri.parse(waitFor(() -> shadowOf((WebView) page.findViewById(R.id.post_avise_webview)).getLastLoadedUrl()));
        assertTrue(loaded.toString(), loaded.toString().startsWith("http://localhost:8085/mail/postnotice/page?"));
        // The token in "ott" must map back to this account's address at the sign-in service.
        assertEquals(address, server.signIn.oneTimeTokenAddress(loaded.getQueryParameter("ott")));
        // Opening from the settings puts "settings" into the campaign parameter.
        assertEquals("settings", loaded.getQueryParameter("campaign"));
    }

    @Test
    public void aTanLinkOpensForTheAccountOfItsAddressAndGoesToTheBrowserForAnother() {
        // The TAN link names the account by its email parameter, which the loaded page keeps.
        String tan = "http://localhost:8085/mail/postnotice/tan?email=" + address;
        PostAviseWebviewActivity page = Robolectric.buildActivity(PostAviseWebviewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(tan))).setup().get();
        Uri loaded = Uri.parse(waitFor(() -> shadowOf((WebView) page.findViewById(R.id.post_avise_webview)).getLastLoadedUrl()));
        assertEquals(address, loaded.getQueryParameter("email"));
        assertEquals(address, server.signIn.oneTimeTokenAddress(loaded.getQueryParameter("ott")));

        String other = "http://localhost:8085/mail/postnotice/tan?email=nobody@example.org";
        PostAviseWebviewActivity unknown = Robolectric.buildActivity(PostAviseWebviewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(other))).setup().get();
        // For an address without an account, the activity hands the link to the browser and
        // finishes.
        Intent browser = waitFor(() -> shadowOf(unknown).getNextStartedActivity());
        assertEquals(other, browser.getDataString());
        assertTrue(unknown.isFinishing());
        // Android resolves the intent by its selector alone, which Robolectric ignores.
        ComponentName installed = installBrowser();
        // The selector must resolve to the browser just installed, the only activity registered
        // here with a browser's filters.
        ResolveInfo resolved = application.getPackageManager().resolveActivity(browser.getSelector(),
                PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(installed.getClassName(), resolved.activityInfo.name);
    }

    /**
     * A browser on the device, with a browser's filters: its launcher entry, the browser category
     * and web links.
     */
    private ComponentName installBrowser() {
        // The activity is registered first so that the three filters can be attached to it, all to
        // the same component.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager packages = shadowOf(application.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_DEFAULT);
        main.addCategory(Intent.CATEGORY_APP_BROWSER);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        view.addDataScheme("http");
        view.addDataScheme("https");
        for (IntentFilter filter : new IntentFilter[] {launcher, main, view}) {
            packages.addIntentFilterForActivity(browser, filter);
        }
        return browser;
    }

    @Test
    public void anAccountWhoseSignInIsRefusedIsToldItIsLoggedOut() {
        // Forgetting the token makes the server refuse the account's sign-in.
        server.accounts.forget(account.getAccessToken());
        PostAviseWebviewActivity page = Robolectric.buildActivity(PostAviseWebviewActivity.class,
                PostAviseWebviewActivity.createIntent(application, account.getId(), "settings")).setup().get();
        // waitFor polls until it gets a non-null value, so false is turned into null to keep
        // polling until the activity finishes.
        waitFor(() -> page.isFinishing() ? true : null);
        assertEquals(application.getString(R.string.account_settings_post_avise_error_user_logged_out),
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * The remote configuration that the host's start downloads, with the post notice on or off.
     */
    private void configurePostNotice(boolean enabled) {
        // postAviseEnabled is nested under features and written as a bare JSON true or false.
        server.cocos.put("/cocos/config", "{\"features\":{\"postAviseEnabled\":" + enabled + "}}");
        // Running the command at once stores the configuration without starting the host.
        ComponentProvider.getApplicationComponent().getCocosCommandProvider().getCocosConfigCommand().doCommand();
    }

    private PostAviseWebviewActivity openActivationLink() {
        return Robolectric.buildActivity(PostAviseWebviewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(ACTIVATION))).setup().get();
    }

    @Test
    public void anActivationLinkOpensThePageForTheAccountWhereTheConfigurationTurnsThePostNoticeOn() {
        configurePostNotice(true);
        PostAviseWebviewActivity page = openActivationLink();
        Uri loaded = Uri.parse(waitFor(() -> shadowOf((WebView) page.findViewById(R.id.post_avise_webview)).getLastLoadedUrl()));
        assertTrue(loaded.toString(), loaded.toString().startsWith(ACTIVATION));
        assertEquals(address, server.signIn.oneTimeTokenAddress(loaded.getQueryParameter("ott")));
    }

    @Test
    public void anActivationLinkGoesToTheBrowserOnceTheConfigurationTurnsThePostNoticeOff() {
        configurePostNotice(true);
        // The second download replaces the first, so the later "off" applies even after the post
        // notice was on.
        configurePostNotice(false);
        PostAviseWebviewActivity page = openActivationLink();
        // With the post notice off, the activation link goes out unchanged as the started intent's
        // data.
        assertEquals(ACTIVATION, waitFor(() -> shadowOf(page).getNextStartedActivity()).getDataString());
    }
}
