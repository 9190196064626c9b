/*
 * Robolectric tests that drive the re-enter-password flow against a StandInServer and a local
 * token endpoint. Setup creates a mailbox and a token for a unique address, registers an Account
 * holding that token with the app's Preferences, gets one MailCommunicator for it, and then starts
 * the endpoint. Most tests make the server forget the token so that the next getFolders call
 * fails. They then submit a password through an EnterPasswordViewModel, which the factory is told
 * to point at the endpoint. Teardown drains QueuedOperations before it stops the endpoint, so
 * queued work finishes while the endpoint is still listening.
 */
package com.meltarix.portal.ui.login.reenter;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.AccountUnavailableException;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.database.dao.MailDao;
import com.meltarix.portal.android.database.entities.FolderEntity;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.android.lib.LoginException;
import com.meltarix.portal.cleaning.AccountRemover;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.network.MailCommunicator;
import com.meltarix.portal.network.MailCommunicatorProvider;
import com.meltarix.portal.service.QueuedOperations;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.OkHttpClient;
import standin.StandInServer;

/**
 * The server refuses an account's token: the account is marked and the notification posted; a new
 * password signs it in again and refreshes its inbox, a wrong one keeps it marked, and logging out removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterPasswordTest {

    /**
     * The per-test server that holds mailboxes and the account directory; the token endpoint's
     * handler also signs in through it.
     */
    private StandInServer server;
    /**
     * The local password-grant endpoint; submit reads its port to build the token URL.
     */
    private HttpServer signIn;
    private String address;
    /**
     * The token issued at setup; forgetting it on the server makes the next request fail with
     * LoginException.
     */
    private String token;
    private Account account;
    private Preferences preferences;
    private MailCommunicatorProvider provider;
    /**
     * Obtained once in setup and reused after a new password is accepted, so the later 200 check
     * runs on this same instance.
     */
    private MailCommunicator communicator;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start();
        // The random part gives each test its own address, so mailboxes and accounts from other
        // tests do not mix with it.
        address = "bea." + UUID.randomUUID() + "@example.org";
        server.mail.mailbox(address);
        token = server.accounts.add(address, "secret");
        account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(token);
        preferences = ComponentProvider.getApplicationComponent().getPreferences();
        // The account must be registered before the provider is asked for it, because
        // getMailCommunicator looks it up by uuid and throws AccountUnavailableException when the
        // uuid is not found.
        preferences.addNewAccount(account);
        provider = new MailCommunicatorProvider(RuntimeEnvironment.getApplication(), preferences, new OkHttpClient());
        communicator = provider.getMailCommunicator(account.getUuid());
        signIn = startSignIn();
    }

    @After
    public void stopSignIn() throws InterruptedException {
        // Queued operations are awaited first so that nothing is still running when the endpoint
        // closes.
        QueuedOperations.await();
        // Zero means the endpoint stops without waiting for open exchanges.
        signIn.stop(0);
    }

    @Test
    public void aRefusedTokenPostsTheNotificationAndMarksTheAccount() {
        // Once the token is forgotten, the single getFolders call both throws and leaves the
        // account marked and notified; the test asserts nothing else.
        server.accounts.forget(token);
        assertThrows(LoginException.class, () -> communicator.getFolders(null));
        assertTrue(account.isPasswordRequired());
        assertNotNull(notification());
    }

    @Test
    public void aNewPasswordRestoresTheAccount() throws Exception {
        server.accounts.forget(token);
        assertThrows(LoginException.class, () -> communicator.getFolders(null));
        // The token returned here is ignored; the endpoint issues its own token when the view
        // model signs in with this password.
        server.accounts.add(address, "new-secret");

        assertEquals(EnterPasswordViewModel.State.RESTORED, submit("new-secret"));
        assertFalse(preferences.getAccount(account.getUuid()).isPasswordRequired());
        // The notification is looked up again by tag and account id and must be gone after a
        // successful restore.
        assertNull(notification());
        assertEquals(200, communicator.getFolders(null).code());
    }

    @Test
    public void aNewPasswordRefreshesTheAccountsInbox() throws Exception {
        // The mail is added before the restore so that the refresh started by the sign-in has it
        // to fetch.
        server.mail.mailbox(address).addMail("INBOX", "ann@example.org", address, "While you were away", "Hi");
        server.accounts.forget(token);
        server.accounts.add(address, "new-secret");

        assertEquals(EnterPasswordViewModel.State.RESTORED, submit("new-secret"));
        Context context = RuntimeEnvironment.getApplication();
        // The deadline is 60 seconds; after that the loop ends with an empty list and the final
        // assertion fails.
        long end = System.currentTimeMillis() + 60_000;
        List<String> subjects = new ArrayList<>();
        // Each pass idles the main looper and then reads every folder of type 0 for the account,
        // stopping after the first pass that finds any mail.
        while (subjects.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (FolderEntity inbox : new FolderDao(context).getFoldersByType(account.getId(), 0)) {
                for (ContentValues mail : new MailDao(context).getMailsOfFolder(inbox.getId())) {
                    subjects.add(mail.getAsString(MailTable.SUBJECT));
                }
            }
        }
        // Exactly one subject is expected, so the refresh must have stored the mail once and
        // nothing else in those folders.
        assertEquals(List.of("While you were away"), subjects);
    }

    @Test
    public void aWrongPasswordKeepsTheAccountMarked() {
        server.accounts.forget(token);
        assertThrows(LoginException.class, () -> communicator.getFolders(null));

        // The endpoint answers "guess" with 400 invalid_grant, which the view model reports as
        // WRONG_PASSWORD.
        assertEquals(EnterPasswordViewModel.State.WRONG_PASSWORD, submit("guess"));
        assertTrue(preferences.getAccount(account.getUuid()).isPasswordRequired());
    }

    @Test
    public void loggingOutRemovesTheAccount() {
        // The remover that the factory holds is used directly, with no view model or server call
        // involved.
        AccountRemover remover = new EnterPasswordViewModelFactory(account.getUuid()).accountRemover;
        remover.removeAccount(account.getUuid());
        assertNull(preferences.getAccount(account.getUuid()));
        // A newly built Preferences must also lack the account, so the removal is not confined to
        // the shared instance.
        assertNull(new Preferences(RuntimeEnvironment.getApplication()).getAccount(account.getUuid()));
        assertThrows(AccountUnavailableException.class, () -> provider.getMailCommunicator(account.getUuid()));
    }

    /**
     * Builds a fresh factory for each call and replaces its command provider before create, so the
     * view model signs in through the local endpoint. It idles the main looper while the state is
     * CHECKING, for at most 60 seconds, and returns the last state, which is still CHECKING if
     * time runs out.
     */
    private EnterPasswordViewModel.State submit(String password) {
        EnterPasswordViewModelFactory factory = new EnterPasswordViewModelFactory(account.getUuid());
        factory.changePasswordCommandProvider = new ChangePasswordCommandProvider(preferences, new OkHttpClient(),
                "http://localhost:" + signIn.getAddress().getPort() + "/token");
        EnterPasswordViewModel viewModel = factory.create(EnterPasswordViewModel.class);
        viewModel.submitPassword(password);
        long end = System.currentTimeMillis() + 60_000;
        while (viewModel.getState().getValue() == EnterPasswordViewModel.State.CHECKING
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return viewModel.getState().getValue();
    }

    /**
     * Returns the posted notification keyed by the tag and the account id cast to int, or null
     * when none is posted.
     */
    private android.app.Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(EnterPasswordNotificationManager.NOTIFICATION_TAG,
                (int) account.getId());
    }

    /**
     * A password-grant endpoint over the stand-in's account directory, until the sign-in stand-in
     * serves one.
     */
    private HttpServer startSignIn() throws Exception {
        // Binding to port 0 on loopback lets the system pick a free port, which submit later reads
        // back; the backlog of 0 leaves the queue size to the system.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/token", exchange -> {
            Map<String, String> form = new HashMap<>();
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                for (String pair : out.toString(UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
                }
            }
            // signIn returns null for an unknown address or password, which gives a 400 response
            // with invalid_grant; otherwise the response is 200 with the issued token and an
            // expiry of 3600.
            String issued = server.accounts.signIn(form.get("username"), form.get("password"));
            byte[] body = (issued == null ? "{\"error\":\"invalid_grant\"}"
                    : "{\"access_token\":\"" + issued + "\",\"expires_in\":3600}").getBytes(UTF_8);
            // The exact body length is sent, so the response has a fixed length rather than a
            // chunked one.
            exchange.sendResponseHeaders(issued == null ? 400 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        return http;
    }
}
