/*
 * A single Robolectric test of the PGP activation prompt. It signs in a fresh account with one
 * mail, waits for that mail's row, then marks the stored mail as PGP through MailProvider and
 * waits for the row's PGP icon. Each tap on the row goes through tapAndAnswer, which answers the
 * ActivatePGPOnMobileDialogFragment prompt. A neutral answer opens the mail and leaves the account
 * marked as not asked. A positive answer starts PGP setup and marks the account as asked, after
 * which a plain tap opens the mail directly. list measures and lays out the RecyclerView on every
 * call so its rows exist as child views.
 */
package com.meltarix.portal.ui.pgp;

import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.service.QueuedOperations;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.mailview.MailViewActivity;
import com.meltarix.portal.ui.pgp.setup.PGPSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import de.web.mobile.android.mail.R;
import standin.StandInServer;

/**
 * Tapping a PGP mail in the mail list asks once whether to set up PGP on this device.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivatePGPOnMobileDialogFragmentTest {

    @Test
    public void aPgpMailAsksToSetUpPgpOrOpensTheMailUntilTheAccountWasAsked() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        String address = "dora." + UUID.randomUUID() + "@example.org";
        // The server's id for the mail, which the database update later matches against
        // MailTable.UID.
        String serverId = server.mail.mailbox(address).addMail("INBOX", "ann@example.org", address, "Secret", "x");
        Account account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        HostActivity host = Robolectric.buildActivity(HostActivity.class, launcher).setup().get();
        await(() -> list(host) != null && list(host).getChildCount() == 1);
        // Lets queued background operations finish before the stored mail is changed.
        QueuedOperations.await();
        ContentValues pgp = new ContentValues();
        pgp.put(MailTable.PGP_TYPE, "pgp/inline");
        // Setting PGP_TYPE to "pgp/inline" on the row whose UID is the server id marks the mail as
        // PGP; the wait below confirms the list picked up the change.
        application.getContentResolver().update(MailProvider.getMailUri(application), pgp, MailTable.UID + " = ?",
                new String[]{serverId});
        await(() -> list(host).getChildCount() == 1
                && list(host).getChildAt(0).findViewById(R.id.pgpIcon).getVisibility() == View.VISIBLE);

        tapAndAnswer(host, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(MailViewActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The neutral answer leaves hasAskedForPGPActivation false, so the next tap prompts again.
        assertFalse(new Preferences(application).getAccount(account.getId()).hasAskedForPGPActivation());

        tapAndAnswer(host, DialogInterface.BUTTON_POSITIVE);
        Intent setup = shadowOf(host).getNextStartedActivity();
        assertEquals(PGPSetupActivity.class.getName(), setup.getComponent().getClassName());
        // The setup screen is built from the recorded intent, and its text is expected to name the
        // account's address.
        TextView setupText = Robolectric.buildActivity(PGPSetupActivity.class, setup).setup().get()
                .findViewById(R.id.pgp_setup_text);
        assertTrue(setupText.getText().toString().contains(address));
        // After the positive answer the account counts as asked, which changes what the next tap
        // does.
        assertTrue(new Preferences(application).getAccount(account.getId()).hasAskedForPGPActivation());

        // With the account marked as asked, the tap opens the mail view without showing the
        // prompt.
        list(host).getChildAt(0).performClick();
        assertEquals(MailViewActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Taps row 0, then idles so the dialog fragment is committed. It presses the given button on
     * the fragment's AlertDialog and idles again so the answer's effects run. The prompt must be
     * showing, otherwise the fragment lookup returns null.
     */
    private static void tapAndAnswer(HostActivity host, int button) {
        list(host).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment prompt = (DialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag(ActivatePGPOnMobileDialogFragment.TAG);
        ((AlertDialog) prompt.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null before the list view exists. Otherwise it measures the list at exactly 1080 by
     * 1920 and lays it out, so the adapter's rows become child views that getChildCount and
     * getChildAt can see.
     */
    private static RecyclerView list(HostActivity host) {
        RecyclerView list = host.findViewById(R.id.mailListRecyclerView);
        if (list != null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        return list;
    }
}
