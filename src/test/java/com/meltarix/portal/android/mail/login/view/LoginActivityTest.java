/*
 * Runs LoginActivity and MfALoginRedirectActivity against StandInServer and checks what a sign-in
 * leaves behind. That covers the app account and its system account, folders, sync settings, push
 * and news registrations, the screen started next, or the error text shown. Before each test, a
 * fresh address with password "secret" and an empty mailbox is created. Tests go through signIn,
 * wait until the choices or the error appear, then go on with continueFrom or errorOf. Code-grant
 * tests add signInInBrowser, which posts the password to the server's sign-in page and feeds the
 * redirect back into the app. Waits.waitFor keeps running the main looper until its supplier gives
 * a non-null value, which is why conditions are written as "? true : null".
 */
package com.meltarix.portal.android.mail.login.view;

import static com.meltarix.portal.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltarix.portal.MailApplication;
import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.lib.brand.BrandHelper;
import com.meltarix.portal.android.onlinestorage.push.PushDeliveryStandIn;
import com.meltarix.portal.android.onlinestorage.push.PushTest;
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareActivity;
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareFragment;
import com.meltarix.portal.android.lib.moduleintegrator.module.LoginWizardStep;
import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.login.MfALoginRedirectActivity;
import com.meltarix.portal.ui.settings.SettingsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import de.web.mobile.android.mail.R;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandInServer;

/**
 * Signing in on the login screen: the sign-in stand-in checks the password (or wants the
 * authorization code grant in the browser), the account is set up with its folders from the mail
 * stand-in, the choices after the sign-in are asked and its mail tab opens; refusals show their
 * text.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Started before each test. Each test sets up or reads its accounts, mail, cloud, dns and
     * cocos parts.
     */
    private StandInServer server;
    /**
     * The random address added at the server before each test.
     */
    private String address;

    @Before
    public void addAccountAtServer() throws Exception {
        server = StandInServer.start();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network gets an empty LinkProperties through the shadow before any sign-in
        // starts.
        shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), new LinkProperties());
        // The UUID keeps each test's account and mailbox apart from those of earlier tests.
        address = "lena." + UUID.randomUUID() + "@example.org";
        server.accounts.add(address, "secret");
        server.mail.mailbox(address);
    }

    @Test
    public void aGoodPasswordAddsTheAccountAndOpensItsMailTab() {
        LoginActivity activity = signIn(address, "secret");
        // The choices appear after a successful sign-in. continueFrom asserts that they are
        // visible, so it is called only after this wait.
        waitFor(() -> activity.findViewById(R.id.loginChoices).getVisibility() == View.VISIBLE ? true : null);
        Intent host = continueFrom(activity);

        Account account = account(address);
        assertNotNull(account);
        assertEquals(HostActivity.class.getName(), host.getComponent().getClassName());
        // The host intent carries the new account's id and the inbox's id under
        // "MailListFragment." keys. The -1 default makes a missing extra fail.
        assertEquals(account.getId(), host.getLongExtra("MailListFragment.AccountId", -1));
        // The first folder of type 0 for the account is expected to be the folder the host opens.
        long inbox = new FolderDao(RuntimeEnvironment.getApplication()).getFoldersByType(account.getId(), 0)
                .get(0).getId();
        assertEquals(inbox, host.getLongExtra("MailListFragment.FolderId", -1));
        // The stored access token maps back to this address at the server, so the account keeps
        // the token from the sign-in.
        assertEquals(address, server.accounts.addressOf(account.getAccessToken()));
    }

    @Test
    public void aPasswordSignInOnADeviceWithThePushServicesKeepsTheAccountThatATokenRegistersForPush()
            throws Exception {
        // Push services are installed before the sign-in, and the account ends up using push.
        PushTest.installPushServices();
        LoginActivity activity = signIn(address, "secret");
        waitFor(() -> activity.findViewById(R.id.loginChoices).getVisibility() == View.VISIBLE ? true : null);
        continueFrom(activity);
        assertTrue(account(address).isUsingPush());

        // A new token reaches the app's receiver. Registering it must add exactly one push
        // receiver to this mailbox.
        PushDeliveryStandIn.newToken(PushTest.receiver(), "token-1");
        assertEquals(1, server.mail.mailbox(address).pushReceivers().size());
    }

    @Test
    public void aPasswordSignInAddsTheSystemAccountOfTheAppsBrandThatTheContactsChoiceSyncs() {
        LoginActivity activity = signIn(address, "secret");
        waitFor(() -> activity.findViewById(R.id.loginChoices).getVisibility() == View.VISIBLE ? true : null);
        ((CheckBox) activity.findViewById(R.id.loginSyncContacts)).setChecked(true);
        continueFrom(activity);

        Context context = RuntimeEnvironment.getApplication();
        Account account = account(address);
        // The account's brand is the one detected from the app's package name.
        assertEquals(BrandHelper.detectBrand(context.getPackageName()), account.getBrand());
        android.accounts.Account system = account.getLazyAndroidAccount(context);
        // Exactly one system account exists for the package's account type, and it is the one the
        // app account names.
        assertEquals(Collections.singletonList(system),
                Arrays.asList(AccountManager.get(context).getAccountsByType(context.getPackageName())));
        // The package declares an AccountAuthenticator service that resolves by intent.
        assertNotNull(context.getPackageManager().resolveService(
                new Intent("android.accounts.AccountAuthenticator").setPackage(context.getPackageName()), 0));
        // Checking the contacts box made the contacts authority syncable (1) and turned on
        // automatic sync for that system account.
        assertEquals(1, ContentResolver.getIsSyncable(system, ContactsContract.AUTHORITY));
        assertTrue(ContentResolver.getSyncAutomatically(system, ContactsContract.AUTHORITY));
    }

    @Test
    public void aPasswordSignedInAccountOpensAnotherPersonsShareLinkInTheApp() {
        LoginActivity activity = signIn(address, "secret");
        waitFor(() -> activity.findViewById(R.id.loginChoices).getVisibility() == View.VISIBLE ? true : null);
        continueFrom(activity);
        // The share belongs to another random owner, not to the signed-in account.
        String owner = "otto." + UUID.randomUUID() + "@example.org";
        String trip = server.cloud.addFolder(owner, "ROOT", "Trip");
        server.cloud.addShare(owner, trip, -1L);
        // The link uses the share's "shareId" as its last path segment.
        Uri link = Uri.parse("http://localhost:8085/cloud/link/" + server.cloud.share(owner, trip).get("shareId"));

        ExternalShareActivity share = Robolectric.buildActivity(ExternalShareActivity.class,
                new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE)).setup().get();
        // waitFor returns the fragment only once the container holds one, so shown is never null
        // here.
        Fragment shown = waitFor(() -> share.getSupportFragmentManager()
                .findFragmentById(com.meltarix.portal.android.onlinestorage.module.R.id.container));
        assertTrue(shown instanceof ExternalShareFragment);
    }

    @Test
    public void anAccountDeletedInTheSettingsLosesItsSystemAccount() {
        LoginActivity activity = signIn(address, "secret");
        waitFor(() -> activity.findViewById(R.id.loginChoices).getVisibility() == View.VISIBLE ? true : null);
        continueFrom(activity);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1, AccountManager.get(context).getAccountsByType(context.getPackageName()).length);

        SettingsTest.deleteTheAccountInTheSettings();
        assertNull(account(address));
        // No accounts of the package type remain, so the system account went away with the app
        // account.
        assertEquals(0, AccountManager.get(context).getAccountsByType(context.getPackageName()).length);
    }

    @Test
    public void aWrongPasswordShowsTheWrongCredentialsText() {
        // A refused password shows its text, and no app account is stored.
        assertEquals(text(R.string.login_error_wrong_credentials), errorOf(signIn(address, "wrong")));
        assertNull(account(address));
    }

    @Test
    public void anUnknownAddressShowsItsText() {
        assertEquals(text(R.string.login_error_automatic_setup_unsupported),
                errorOf(signIn("nobody." + UUID.randomUUID() + "@example.org", "secret")));
    }

    @Test
    public void anAddressWhoseMailGoesElsewhereIsNotSetUp() throws Exception {
        // "kim@" is four characters, so substring(4) below gives the random domain, whose MX host
        // then points elsewhere.
        String elsewhere = "kim@" + UUID.randomUUID() + ".example";
        server.accounts.add(elsewhere, "secret");
        server.dns.setMxHosts(elsewhere.substring(4), "mx.elsewhere.example");
        // The server knows the address and the password is right, yet the setup is still refused
        // with the unsupported text.
        assertEquals(text(R.string.login_error_automatic_setup_unsupported), errorOf(signIn(elsewhere, "secret")));
        assertNull(account(elsewhere));
    }

    @Test
    public void aServerThatIsDownShowsTheNetworkErrorText() throws Exception {
        // With the server stopped, the sign-in must end with the network text. start in finally
        // brings the server back for later tests.
        StandInServer.stop();
        try {
            assertEquals(text(R.string.login_error_network), errorOf(signIn(address, "secret")));
            assertNull(account(address));
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void aSignInTheServiceWantsDoneWithTheCodeGrantGoesOnInTheBrowser() throws Exception {
        // From here on, this address is signed in through the code grant, so signIn leads to
        // MfALoginRedirectActivity instead of the choices.
        server.accounts.demandCodeGrant(address, "webde");
        Intent redirect = signInInBrowser(signIn(address, "secret"), "secret");
        // The LoginActivity intent from the redirect is built and continued from, with no second
        // password entry.
        Intent host = continueFrom(buildWith(redirect));

        Account account = account(address);
        // After the code grant, the account is expected to have brand 1.
        assertEquals(1, account.getBrand());
        assertEquals(HostActivity.class.getName(), host.getComponent().getClassName());
        assertEquals(account.getId(), host.getLongExtra("MailListFragment.AccountId", -1));
    }

    @Test
    public void aCodeGrantRedirectWithAnErrorGoesBackToTheLoginWithItsText() throws Exception {
        server.accounts.demandCodeGrant(address, "webde");
        // The wrong password is typed on the sign-in page, not in the app. The redirect still
        // leads back to LoginActivity.
        Intent back = signInInBrowser(signIn(address, "secret"), "wrong");

        // Built from that intent, LoginActivity shows the generic error, and no account is kept.
        assertEquals(text(R.string.login_error_generic), errorOf(buildWith(back)));
        assertNull(account(address));
    }

    @Test
    public void theRegistrationLinkOpensTheRegistrationPage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.loginRegister).performClick();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser is opened on exactly the registration_url string resource.
        assertEquals(text(R.string.registration_url), browser.getDataString());
    }

    @Test
    public void openingTheLoginFetchesTheConfigurationAndChecksForAForcedUpdate() {
        // Three documents are served, and the force-update one asks for a minVersionCode of
        // 2000000000.
        server.cocos.put("/cocos/onboarding", "{\"pages\":[\"welcome\"]}");
        server.cocos.put("/cocos/faq", "{\"questions\":[]}");
        server.cocos.put("/cocos/forceupdate", "{\"minVersionCode\":2000000000}");
        Robolectric.buildActivity(LoginActivity.class).setup();

        SharedPreferences documents = RuntimeEnvironment.getApplication()
                .getSharedPreferences("cocos_documents", Context.MODE_PRIVATE);
        SharedPreferences forceUpdate = RuntimeEnvironment.getApplication()
                .getSharedPreferences("force_update", Context.MODE_PRIVATE);
        // Only the force_update key is waited for. The two documents are asserted right after,
        // with no wait of their own.
        waitFor(() -> forceUpdate.contains("minVersionCode") ? true : null);
        assertEquals("{\"pages\":[\"welcome\"]}", documents.getString("onboarding", null));
        assertEquals("{\"questions\":[]}", documents.getString("faq", null));
        assertEquals(2000000000L, forceUpdate.getLong("minVersionCode", 0));
        // A POST to /cocos/config must have been sent as well.
        assertTrue(server.cocos.requests().stream().anyMatch(r -> r.startsWith("POST /cocos/config")));
    }

    @Test
    public void theChoicesAcceptedAndTheModulesStepsComeBeforeTheMailTab() throws Exception {
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        ((MailApplication) RuntimeEnvironment.getApplication()).getModulesManager().enable(
                (account, callback) -> Arrays.<LoginWizardStep>asList(() -> first, () -> second));
        // The code-grant path is used to reach the choices, with the two module steps enabled
        // above.
        server.accounts.demandCodeGrant(address, "webde");
        LoginActivity activity = buildWith(signInInBrowser(signIn(address, "secret"), "secret"));
        ((CheckBox) activity.findViewById(R.id.loginSyncContacts)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.loginSyncCalendar)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.loginNewsPush)).setChecked(true);
        // Continues with all three choices checked.
        activity.findViewById(R.id.loginContinue).performClick();

        // Steps are shown one at a time in the loginWizardStep container, in list order, and
        // onStepDone moves on to the next.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.loginWizardStep) == first ? true : null);
        activity.onStepDone();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.loginWizardStep) == second ? true : null);
        // No screen is started while a step is still open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onStepDone();
        Intent host = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(HostActivity.class.getName(), host.getComponent().getClassName());

        Account account = account(address);
        android.accounts.Account androidAccount = account.getLazyAndroidAccount(RuntimeEnvironment.getApplication());
        // Contacts sync is asserted at once, while calendar sync is polled until it is on.
        assertTrue(ContentResolver.getSyncAutomatically(androidAccount, ContactsContract.AUTHORITY));
        waitFor(() -> ContentResolver.getSyncAutomatically(androidAccount, CalendarContract.AUTHORITY) ? true : null);
        // The expected subscription is the stored applicationId joined with "|notification".
        String applicationId = news().getString("applicationId", null);
        assertEquals(Collections.singleton(applicationId + "|notification"),
                server.mail.mailbox(address).newsSubscriptions());
        // The news preferences record that notifications are on, and which account receives the
        // news push.
        assertTrue(news().getBoolean("breakingNewsNotificationEnabled", false));
        assertEquals(account.getId(), news().getLong("pushUserAccountId", -1));
    }

    @Test
    public void aRefusedNewsSubscriptionLeavesTheNewsSettingsAsTheyWere() {
        // The server refuses news subscriptions for this mailbox, yet the sign-in still has to
        // reach the host screen.
        server.mail.mailbox(address).refuseNewsSubscriptions();
        LoginActivity activity = signIn(address, "secret");
        waitFor(() -> activity.findViewById(R.id.loginChoices).getVisibility() == View.VISIBLE ? true : null);
        ((CheckBox) activity.findViewById(R.id.loginNewsPush)).setChecked(true);

        assertEquals(HostActivity.class.getName(), continueFrom(activity).getComponent().getClassName());
        assertTrue(server.mail.mailbox(address).newsSubscriptions().isEmpty());
        // Neither news key is written when the subscription is refused.
        assertFalse(news().contains("breakingNewsNotificationEnabled"));
        assertFalse(news().contains("pushUserAccountId"));
    }

    @Test
    public void withoutScreenshotsTheLoginScreensAreSecure() throws Exception {
        // screenshotsEnabled is a static field, so set(null, false) changes it for the whole
        // class.
        Field screenshots = MailApplication.class.getDeclaredField("screenshotsEnabled");
        screenshots.setAccessible(true);
        screenshots.set(null, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The redirect screen is only created, and the flag is read from its window.
        MfALoginRedirectActivity redirect = Robolectric.buildActivity(MfALoginRedirectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MfALoginRedirectActivity.class)
                        .putExtra("email", address).putExtra("brand", "webde")).create().get();

        // FLAG_SECURE must be set on both windows.
        assertTrue((login.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertTrue((redirect.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    /**
     * Follows the login screen to the sign-in page that MfALoginRedirectActivity opens in the
     * browser, signs in there with the password and opens the redirect; returns what that starts.
     */
    private static Intent signInInBrowser(LoginActivity login, String password) throws Exception {
        // The first screen the login starts must be MfALoginRedirectActivity. Setting it up starts
        // the browser from the application, and the application's shadow gives the sign-in page
        // URI.
        Intent start = waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MfALoginRedirectActivity.class.getName(), start.getComponent().getClassName());
        Robolectric.buildActivity(MfALoginRedirectActivity.class, start).setup();
        Uri signInPage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();

        // The user signs in on the page the browser shows.
        FormBody form = new FormBody.Builder()
                .add("login_hint", signInPage.getQueryParameter("login_hint"))
                .add("redirect_uri", signInPage.getQueryParameter("redirect_uri"))
                .add("state", signInPage.getQueryParameter("state"))
                .add("password", password)
                .build();
        String redirect;
        // followRedirects(false) keeps the server's Location header instead of following it.
        // try-with-resources closes the response.
        try (Response response = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(signInPage.toString()).post(form).build()).execute()) {
            redirect = response.header("Location");
        }

        // The redirect URI comes back as a VIEW intent, as from the browser, and
        // MfALoginRedirectActivity must then start LoginActivity.
        MfALoginRedirectActivity redirected = Robolectric.buildActivity(MfALoginRedirectActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup().get();
        Intent next = waitFor(() -> shadowOf(redirected).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static LoginActivity buildWith(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Goes on from the choices after a sign-in; returns the screen started next.
     */
    private static Intent continueFrom(LoginActivity activity) {
        // Fails at once if the choices are not shown yet, so callers wait for them first.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginChoices).getVisibility());
        activity.findViewById(R.id.loginContinue).performClick();
        // Returns the intent the click starts, polling until there is one.
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    private static SharedPreferences news() {
        // The news settings that these tests read are kept in the "magazine" preferences.
        return RuntimeEnvironment.getApplication().getSharedPreferences("magazine", Context.MODE_PRIVATE);
    }

    private LoginActivity signIn(String email, String password) {
        // Each call builds a new LoginActivity. It returns right after the click, so callers wait
        // for the outcome.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.loginPassword)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        return activity;
    }

    private static String errorOf(LoginActivity activity) {
        TextView error = activity.findViewById(R.id.loginError);
        // Waits until the error is visible. The screen must still be open when it shows.
        waitFor(() -> error.getVisibility() == View.VISIBLE ? error : null);
        assertFalse(activity.isFinishing());
        return error.getText().toString();
    }

    private static Account account(String email) {
        Preferences preferences = ComponentProvider.getApplicationComponent().getPreferences();
        // Linear search by email. It returns null when no account has the address, which tests use
        // to show that nothing was set up.
        for (Account account : preferences.getAccounts()) {
            if (email.equals(account.getEmail())) {
                return account;
            }
        }
        return null;
    }

    private static String text(int id) {
        // Resolves a string resource of the application, so the asserted texts follow the app's
        // own resources.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
