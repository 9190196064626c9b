package com.meltarix.portal.android.mail.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.login.MfALoginRedirectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.function.Supplier;

import de.web.mobile.android.mail.R;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandInServer;

/**
 * Signing in on the login screen: the sign-in stand-in checks the password, the account is set up
 * with its folders from the mail stand-in and its mail tab opens; refusals show their text.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StandInServer server;
    private String address;

    @Before
    public void addAccountAtServer() throws Exception {
        server = StandInServer.start();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), new LinkProperties());
        address = "lena." + UUID.randomUUID() + "@example.org";
        server.accounts.add(address, "secret");
        server.mail.mailbox(address);
    }

    @Test
    public void aGoodPasswordAddsTheAccountAndOpensItsMailTab() {
        LoginActivity activity = signIn(address, "secret");
        Intent host = waitFor(() -> shadowOf(activity).getNextStartedActivity());

        Account account = account(address);
        assertNotNull(account);
        assertEquals(HostActivity.class.getName(), host.getComponent().getClassName());
        assertEquals(account.getId(), host.getLongExtra("MailListFragment.AccountId", -1));
        long inbox = new FolderDao(RuntimeEnvironment.getApplication()).getFoldersByType(account.getId(), 0)
                .get(0).getId();
        assertEquals(inbox, host.getLongExtra("MailListFragment.FolderId", -1));
        assertEquals(address, server.accounts.addressOf(account.getAccessToken()));
    }

    @Test
    public void aWrongPasswordShowsTheWrongCredentialsText() {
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
        String elsewhere = "kim@" + UUID.randomUUID() + ".example";
        server.accounts.add(elsewhere, "secret");
        server.dns.setMxHosts(elsewhere.substring(4), "mx.elsewhere.example");
        assertEquals(text(R.string.login_error_automatic_setup_unsupported), errorOf(signIn(elsewhere, "secret")));
        assertNull(account(elsewhere));
    }

    @Test
    public void aServerThatIsDownShowsTheNetworkErrorText() throws Exception {
        StandInServer.stop();
        try {
            assertEquals(text(R.string.login_error_network), errorOf(signIn(address, "secret")));
            assertNull(account(address));
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void theAuthorizationCodeGrantAddsTheAccount() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MfALoginRedirectActivity.class)
                .putExtra("email", address).putExtra("brand", "1");
        Robolectric.buildActivity(MfALoginRedirectActivity.class, start).setup();
        Uri signInPage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();

        // The user signs in on the page the browser shows.
        FormBody form = new FormBody.Builder()
                .add("login_hint", signInPage.getQueryParameter("login_hint"))
                .add("redirect_uri", signInPage.getQueryParameter("redirect_uri"))
                .add("state", signInPage.getQueryParameter("state"))
                .add("password", "secret")
                .build();
        String redirect;
        try (Response response = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(signInPage.toString()).post(form).build()).execute()) {
            redirect = response.header("Location");
        }

        MfALoginRedirectActivity redirected = Robolectric.buildActivity(MfALoginRedirectActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup().get();
        Intent host = waitFor(() -> shadowOf(redirected).getNextStartedActivity());
        assertEquals(HostActivity.class.getName(), host.getComponent().getClassName());
        Account account = account(address);
        assertEquals(1, account.getBrand());
        assertEquals(account.getId(), host.getLongExtra("MailListFragment.AccountId", -1));
    }

    private LoginActivity signIn(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.loginPassword)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        return activity;
    }

    private static String errorOf(LoginActivity activity) {
        TextView error = activity.findViewById(R.id.loginError);
        waitFor(() -> error.getVisibility() == View.VISIBLE ? error : null);
        assertFalse(activity.isFinishing());
        return error.getText().toString();
    }

    private static Account account(String email) {
        Preferences preferences = ComponentProvider.getApplicationComponent().getPreferences();
        for (Account account : preferences.getAccounts()) {
            if (email.equals(account.getEmail())) {
                return account;
            }
        }
        return null;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Runs the main looper until the value is there: the sign-in works on a background thread.
     */
    private static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Timed out");
    }
}
