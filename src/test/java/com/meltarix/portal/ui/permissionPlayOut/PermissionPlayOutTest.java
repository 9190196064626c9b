/*
 * Robolectric tests that set the mailbox's next forced layer on a StandInServer and check what the
 * host or PermissionPlayOutHelper does with it. A layer named "ppp" appears in the host as the
 * play-out dialog fragment, and a layer named "tac" starts TermsAndConditionsActivity. The layer's
 * time decides whether it is due. A time one second in the past shows it at the host's start. A
 * time one minute ahead makes getDueLayer return null.
 */
package com.meltarix.portal.ui.permissionPlayOut;

import static com.meltarix.portal.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.preferences.TermsAndConditionsActivity;
import com.meltarix.portal.util.TimeProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import de.web.mobile.android.mail.R;
import standin.Mailbox;
import standin.StandInServer;

/**
 * The layers the consent service asks for at the host's start: the permission play-out dialog with
 * the service's page, opened with the account's token, and the terms and conditions.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionPlayOutTest {

    private StandInServer server;
    private Mailbox mailbox;
    private Account account;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start();
        String address = "petra." + UUID.randomUUID() + "@example.org";
        mailbox = server.mail.mailbox(address);
        account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
    }

    @Test
    public void theHostShowsThePlayOutTheServiceAsksForWithTheAccountsToken() {
        mailbox.setNextForcedLayer("ppp", System.currentTimeMillis() - 1000);
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();

        // waitFor polls until the tagged fragment exists, since the layer is looked up in the
        // background.
        DialogFragment dialog = waitFor(() -> (DialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag(PermissionPlayOutDialogFragment.TAG));
        WebView page = dialog.getDialog().findViewById(R.id.permission_play_out_webview);
        String loaded = waitFor(() -> shadowOf(page).getLastLoadedUrl());
        // The dialog loads the page for the layer's name under the server's mail path.
        assertEquals("http://localhost:8085/mail/ppp/", loaded);
        String authorization = shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization");
        // The header value is "Bearer " followed by the token; the server maps the token back to
        // this account's address, which proves the account's own token was sent.
        assertEquals(account.getEmail(), server.accounts.addressOf(authorization.substring("Bearer ".length())));

        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag(PermissionPlayOutDialogFragment.TAG));
    }

    @Test
    public void theTermsAreShownWhenAskedForAndNothingBeforeTheirTime() {
        mailbox.setNextForcedLayer("tac", System.currentTimeMillis() + 60_000);
        // A real TimeProvider makes getDueLayer compare the layer's time with the current time.
        PermissionPlayOutHelper helper = new PermissionPlayOutHelper(
                ComponentProvider.getApplicationComponent().getMailCommunicatorProvider(), new TimeProvider());
        // One minute ahead, the layer is not due yet, so no layer is returned.
        assertNull(helper.getDueLayer(account.getUuid()));

        mailbox.setNextForcedLayer("tac", System.currentTimeMillis() - 1000);
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The terms open as their own activity, not as a dialog in the host.
        Intent terms = waitFor(() -> shadowOf(host).getNextStartedActivity());
        assertEquals(TermsAndConditionsActivity.class.getName(), terms.getComponent().getClassName());
        TermsAndConditionsActivity screen = Robolectric.buildActivity(TermsAndConditionsActivity.class, terms).setup().get();
        WebView page = screen.findViewById(R.id.terms_and_conditions_webview);
        assertEquals(screen.getString(R.string.terms_and_conditions_url), shadowOf(page).getLastLoadedUrl());
        // The WebView's user agent contains the package name preceded by a space and followed by a
        // slash.
        assertTrue(page.getSettings().getUserAgentString().contains(" " + screen.getPackageName() + "/"));
    }
}
