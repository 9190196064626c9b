/*
 * Tests the settings screen against an account whose mailbox on StandInServer has a quota and one
 * mail, set up afresh before each test in signIn. One test walks through the settings opened from
 * the host menu: the quota row, the PIN lock entry, the feedback mail and the deletion of the
 * account. The others check when the ad-free entry shows, what tapping it does while the store
 * sells nothing, and the quota text for an item without figures. The preferences, mailbox and
 * account fields link signIn to the tests, and deleteTheAccountInTheSettings is static and public
 * so it can be called without an instance of this class.
 */
package com.meltarix.portal.ui.settings;

import static com.meltarix.portal.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.compose.ComposeActivityCompose;
import com.meltarix.portal.billing.BillingProduct;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.preferences.PinSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import de.web.mobile.android.mail.R;
import standin.Mailbox;
import standin.StandInServer;

/**
 * The settings, opened from the host's menu: the account with the quota the mail server reports,
 * the PIN lock, the ad-free entry (the store stand-in never sells), feedback and deleting the
 * account.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Set in signIn to the app's Preferences, the account added there and that account's server
     * mailbox.
     */
    private Preferences preferences;
    private Mailbox mailbox;
    private Account account;

    @Before
    public void signIn() throws Exception {
        StandInServer server = StandInServer.start();
        String address = "sina." + UUID.randomUUID() + "@example.org";
        mailbox = server.mail.mailbox(address);
        // A quota of 2,000,000,000 bytes with a single short mail in it leaves the used share
        // shown as 0 %.
        mailbox.setQuotaMaxSize(2_000_000_000L);
        mailbox.addMail(mailbox.folderOfType("INBOX"), "tom@example.org", address, "Hello", "A mail that takes room");
        account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        preferences = ComponentProvider.getApplicationComponent().getPreferences();
        preferences.addNewAccount(account);
    }

    @Test
    public void theSettingsShowTheServersQuotaAndLeadToThePinLockFeedbackAndDeletion() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertTrue(shadowOf(host).clickMenuItem(R.id.menu_settings));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();

        RecyclerView accounts = settings.findViewById(R.id.settingsAccountList);
        // Polls until the first account row exists and its quota text names the formatted maximum,
        // then returns that text; measuring with zero specs and laying out at 1000 by 1000 makes
        // the list bind its rows.
        String quota = waitFor(() -> {
            accounts.measure(0, 0);
            accounts.layout(0, 0, 1000, 1000);
            View row = accounts.getChildAt(0);
            String text = row == null ? null : ((TextView) row.findViewById(R.id.settingsAccountQuota)).getText().toString();
            return text != null && text.contains(Formatter.formatShortFileSize(application, 2_000_000_000L)) ? text : null;
        });
        assertTrue(quota.endsWith("(0 %)"));
        // The maximum read from the server is also stored in the account held by the preferences.
        assertEquals(2_000_000_000L, preferences.getAccount(account.getUuid()).getMailaccountQuota().getMaxSize());

        settings.findViewById(R.id.settingsPinLock).performClick();
        assertEquals(PinSettingsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.settingsFeedback).performClick();
        // The feedback compose intent comes after background work, so the next started activity is
        // polled for rather than read once.
        Intent compose = waitFor(() -> shadowOf(settings).getNextStartedActivity());
        assertEquals(account.getId(), compose.getLongExtra("account_id_key", -1));
        // The text extra counts the accounts, one here.
        assertTrue(compose.getStringExtra(Intent.EXTRA_TEXT).contains("Accounts: 1"));
        // The compose screen built from that intent fills in the recipient and puts the app
        // version into the body.
        ComposeActivityCompose feedback = Robolectric.buildActivity(ComposeActivityCompose.class, compose).setup().get();
        assertEquals("feedback@example.org", ((EditText) feedback.findViewById(R.id.compose_to)).getText().toString());
        assertTrue(((EditText) feedback.findViewById(R.id.compose_body)).getText().toString()
                .contains("App version: 7.0.4"));

        // Deleting the only account starts the host again and removes the account from the
        // preferences.
        accounts.getChildAt(0).findViewById(R.id.settingsAccountDelete).performClick();
        Intent restart = waitFor(() -> shadowOf(settings).getNextStartedActivity());
        assertEquals(HostActivity.class.getName(), restart.getComponent().getClassName());
        assertNull(preferences.getAccount(account.getUuid()));
    }

    @Test
    public void theAdFreeEntryShowsWhereTheConfigurationOffersItAndTheStoreLeavesItUnpaid() throws Exception {
        // Before any configuration is downloaded, the entry stays hidden.
        assertEquals(View.GONE, openSettings().findViewById(R.id.settingsAdFree).getVisibility());

        ComponentProvider.getApplicationComponent().getBillingUserInventory().addProduct(BillingProduct.ADFREE);
        configureAdFreePurchase();
        SettingsActivity settings = openSettings();
        View adFree = settings.findViewById(R.id.settingsAdFree);
        assertEquals(View.VISIBLE, adFree.getVisibility());
        // The product added to the inventory just before is gone once the settings have opened, so
        // only the configuration makes the entry visible here.
        assertFalse(ComponentProvider.getApplicationComponent().getBillingUserInventory().hasProduct(BillingProduct.ADFREE));

        adFree.performClick();
        // Tapping the unpaid entry shows the not-paid toast and still leaves the product out of
        // the inventory.
        assertEquals(application.getString(R.string.settings_ad_free_not_paid), ShadowToast.getTextOfLatestToast());
        assertFalse(ComponentProvider.getApplicationComponent().getBillingUserInventory().hasProduct(BillingProduct.ADFREE));
    }

    @Test
    public void aPayMailCustomerIsNotOfferedTheAdFreePurchase() throws Exception {
        configureAdFreePurchase();
        // Saved back through the preferences so the settings built next see the status; with it,
        // the entry stays hidden even though the configuration offers the purchase.
        account.setPayMailStatus(1);
        account.save(preferences);
        assertEquals(View.GONE, openSettings().findViewById(R.id.settingsAdFree).getVisibility());
    }

    @Test
    public void anUnknownQuotaIsSaidSo() {
        // An item whose last two figures are both zero gets the unknown-quota text instead of a
        // size.
        assertEquals(application.getString(R.string.settings_quota_unknown),
                SettingsAccountAdapter.quotaText(application, new SettingsAccountAdapter.Item(1, "u", "n", 0, 0)));
    }

    /** Deletes the first account listed in the settings, and waits until the app restarts. */
    public static void deleteTheAccountInTheSettings() {
        // Built with no intent; the first row's delete button exists only after the list has bound
        // its rows, and afterwards any started activity ends the wait, whichever it is.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView accounts = settings.findViewById(R.id.settingsAccountList);
        View delete = waitFor(() -> {
            accounts.measure(0, 0);
            accounts.layout(0, 0, 1000, 1000);
            View row = accounts.getChildAt(0);
            return row == null ? null : row.findViewById(R.id.settingsAccountDelete);
        });
        delete.performClick();
        waitFor(() -> shadowOf(settings).getNextStartedActivity());
    }

    private SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** The remote configuration server offers the ad-free purchase, and the app downloads it. */
    private void configureAdFreePurchase() throws Exception {
        // The server replies with a configuration whose adFreeIAP allows the purchase, and running
        // the config command fetches it at once so the next settings screen sees it.
        StandInServer.start().cocos.put("/cocos/config", "{\"ttl\":3600,\"adFreeIAP\":{\"purchasePossible\":true}}");
        ComponentProvider.getApplicationComponent().getCocosCommandProvider().getCocosConfigCommand().doCommand();
    }
}
