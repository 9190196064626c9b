/*
 * Robolectric tests of the smart inbox header shown in R.id.mailViewSmartHeader when a mail is
 * opened. Before each test, the cocos configuration turns every category on, and each test then
 * enables only some categories in the account's server context. The test adds its mails first and
 * calls start, which waits for the list to hold exactly that many rows. It then calls open, which
 * taps the matching row and builds the MailViewActivity from the intent the tap recorded, so each
 * call uses up one started activity. The newsletter test also drives the opt-in sheet, the
 * unsubscribe confirmation and the stored permission state.
 */
package com.meltarix.portal.ui.mailview;

import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.trackandtrace.ui.orders.ShoppingListFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.mail.compose.ComposeActivityComposeTest;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.smartinbox.energy.EnergySmartViewFragment;
import com.meltarix.portal.smartinbox.newsletter.NewsletterSmartViewFragment;
import com.meltarix.portal.smartinbox.socialmedia.SocialMediaSmartInboxHeaderFragment;
import com.meltarix.portal.trackandtrace.ui.TnTSmartViewFragment;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.maildetails.helper.NewsletterOptInPreferences;
import com.meltarix.portal.ui.smartinbox.PermissionData;
import com.meltarix.portal.ui.smartinbox.PermissionStatus;
import com.meltarix.portal.ui.smartinbox.PermissionType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.List;
import java.util.UUID;

import de.web.mobile.android.mail.R;
import standin.Mailbox;
import standin.StandInServer;

/**
 * A mail opened from the mail tab shows the header of its smart inbox category when the remote
 * configuration turns the category on and the account has it: a newsletter's header unsubscribes
 * after consent, an order mail's header shows its order; a trusted mail of the newsletter opt-in's
 * sender offers the opt-in sheet once.
 */
@RunWith(RobolectricTestRunner.class)
public class MailDetailsTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private String address;
    private Mailbox mailbox;

    @Before
    public void configure() throws Exception {
        server = StandInServer.start();
        // Track and trace is reported as available for every test, because configure runs before
        // each one; the order test's header depends on it.
        server.trackAndTrace.setAvailable(true);
        server.cocos.put("/cocos/config", "{\"smartInbox\":{\"conversationsCategoryEnabled\":true,"
                + "\"newsletterCategoryEnabled\":true,\"socialMediaCategoryEnabled\":true,"
                + "\"ordersCategoryEnabled\":true,\"parcelTrackingEnabled\":true,\"energyCategoryEnabled\":true},"
                + "\"newsletterOptIn\":{\"variant\":\"WEBDE_TEST_2\",\"trustedMailSender\":\"news@example.org\"}}");
        // Running the config command directly stores this configuration before any activity
        // starts, instead of waiting for the host's start to fetch it.
        ComponentProvider.getApplicationComponent().getCocosCommandProvider().getCocosConfigCommand().doCommand();
        address = "ida." + UUID.randomUUID() + "@example.org";
        mailbox = server.mail.mailbox(address);
    }

    /**
     * Signs the account in with the categories on that the server's context names, starts the host
     * and waits for the inbox to list the count of mails.
     */
    private HostActivity start(int mails, String... activeCategories) {
        // Each named category is set to "true" in the mailbox context; categories left unnamed
        // stay off for this account even though the configuration enables them.
        for (String category : activeCategories) {
            mailbox.setContextValue(category, "true");
        }
        Account account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        // Building the host with the launcher intent starts it the way the home screen would.
        HostActivity host = Robolectric.buildActivity(HostActivity.class,
                application.getPackageManager().getLaunchIntentForPackage(application.getPackageName())).setup().get();
        // The mail list comes once the inbox is looked up in the background.
        await(() -> host.findViewById(R.id.mailListRecyclerView) != null
                && ((RecyclerView) host.findViewById(R.id.mailListRecyclerView)).getChildCount() == mails);
        return host;
    }

    /**
     * Taps the listed mail with the subject and opens the mail view it starts.
     */
    private static MailViewActivity open(HostActivity host, String subject) {
        RecyclerView list = host.findViewById(R.id.mailListRecyclerView);
        // Every visible row whose texts contain the subject is clicked; the subject must match a
        // shown row, otherwise the tap records no mail view intent.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(subject)) {
                list.getChildAt(i).performClick();
            }
        }
        // Robolectric records started activities instead of launching them, so the mail view is
        // built by hand from the recorded intent.
        Intent opened = shadowOf(host).getNextStartedActivity();
        MailViewActivity mailView = Robolectric.buildActivity(MailViewActivity.class, opened).setup().get();
        // Idling the main looper lets posted work, such as the header fragment's transaction, run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return mailView;
    }

    /**
     * Returns null when no smart header was added, as in the case of a category the account has
     * off.
     */
    private static Fragment header(MailViewActivity mailView) {
        return mailView.getSupportFragmentManager().findFragmentById(R.id.mailViewSmartHeader);
    }

    @Test
    public void aTrustedNewsletterOffersTheOptInOnceAndItsHeaderUnsubscribes() throws Exception {
        String news = mailbox.addMail("INBOX", "news@example.org", address, "Deals", "Hi");
        // The list id "weekly-deals" set here is what the unsubscribe later reports to the server.
        mailbox.markNewsletter(news, "weekly-deals");
        // A trusted mark from the configured opt-in sender is what qualifies this mail for the
        // opt-in sheet.
        mailbox.markTrusted(news, "logo-1", "http://localhost/logo.png", "http://localhost/seal.png");
        // The device is online: its network is validated, as WorkManager's network constraint asks.
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // Gives the test its own WorkManager through the compose test's helper, after the network
        // state above has been set.
        ComposeActivityComposeTest.useFreshWorkManager(application);
        HostActivity host = start(1, "newslettersIsActive");
        // An app update reloads the account's permissions, the opt-in's among them.
        application.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(application.getPackageName()));
        // The default account is the one just added by start, so its id selects the stored opt-in
        // state.
        long accountId = ComponentProvider.getApplicationComponent().getPreferences().getDefaultAccount().getId();
        // The mail is opened only once the package-replaced reload has stored an opt-in state for
        // this account.
        await(() -> new NewsletterOptInPreferences(application).hasNewsletterOptInState(accountId));

        MailViewActivity mailView = open(host, "Deals");
        assertTrue(header(mailView) instanceof NewsletterSmartViewFragment);
        assertEquals(mailView.getString(R.string.smart_inbox_header_newsletter),
                ((TextView) mailView.findViewById(R.id.smartInboxHeaderTitle)).getText().toString());
        // The latest dialog is the opt-in bottom sheet that the mail view showed as it opened.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.newsletterOptInButton).performClick();
        assertFalse(sheet.isShowing());
        // Tapping the opt-in stores a VALID permission whose type matches the configured test
        // variant.
        assertEquals(new PermissionData(PermissionStatus.VALID, PermissionType.NL_WEBDE_MOBILE_TEST_2),
                new NewsletterOptInPreferences(application).getNewsletterOptInState(accountId));

        mailView.findViewById(R.id.smartInboxHeaderUnsubscribe).performClick();
        // Idling shows the confirmation dialog before its positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The unsubscribe reaches the server in the background, so the test polls until the server
        // records a list id.
        await(() -> !server.mail.unsubscribed.isEmpty());
        assertEquals(List.of("weekly-deals"), server.mail.unsubscribed);

        // Offered once: the mail opened again shows the header alone.
        Dialog consent = ShadowDialog.getLatestDialog();
        MailViewActivity again = open(host, "Deals");
        assertEquals(consent, ShadowDialog.getLatestDialog());
        assertTrue(again.findViewById(R.id.smartInboxHeaderTitle).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anOrderMailShowsItsOrderWithItsShipment() throws Exception {
        String order = mailbox.addMail("INBOX", "shop@example.org", address, "Your order", "Thanks");
        mailbox.tag(order, "shopping");
        // The order is linked to the mail by the mail's id, and the returned order id links the
        // shipment created next.
        String boots = server.trackAndTrace.addOrder(address, "Shoe shop", "Boots", "SHIPPED", order);
        String parcel = server.trackAndTrace.addShipment(address, "Carrier A", boots);
        // The tracking status feeds the header's progress text, and the URL becomes the target of
        // the carrier link.
        server.trackAndTrace.addTracking(address, parcel, "DELIVERY_PROGRESS", "Town", "On the van",
                "https://carrier.example/track/1");
        HostActivity host = start(1, "ordersIsActive", "trackAndTraceV2IsActive");

        MailViewActivity mailView = open(host, "Your order");
        assertTrue(header(mailView) instanceof TnTSmartViewFragment);
        View orderHeader = header(mailView).requireView();
        // The header's order data loads in the background, so the test waits for the progress text
        // before reading the other texts.
        await(() -> texts(orderHeader).contains("Going to plan"));
        List<String> shown = texts(orderHeader);
        assertTrue(shown.contains("Shoe shop"));
        assertTrue(shown.contains("Boots"));
        assertTrue(shown.contains("Carrier A"));
        orderHeader.findViewById(R.id.carrier_link).performClick();
        // The carrier link starts an activity whose data is exactly the tracking URL.
        assertEquals("https://carrier.example/track/1", shadowOf(mailView).getNextStartedActivity().getDataString());
    }

    @Test
    public void socialMediaAndEnergyMailsShowTheirHeadersAndACategoryOffForTheAccountNone() throws Exception {
        // Three mails in three categories are added, while the account turns on only social media
        // and energy.
        mailbox.tag(mailbox.addMail("INBOX", "friends@example.org", address, "New follower", "Hi"), "socialmedia");
        mailbox.markEnergy(mailbox.addMail("INBOX", "power@example.org", address, "Your bill", "Hi"), "ELECTRICITY");
        mailbox.tag(mailbox.addMail("INBOX", "bo@example.org", address, "Lunch?", "Hi"), "conversation");
        HostActivity host = start(3, "socialMediaIsActive", "energyIsActive");

        MailViewActivity social = open(host, "New follower");
        assertTrue(header(social) instanceof SocialMediaSmartInboxHeaderFragment);
        assertEquals(social.getString(R.string.smart_inbox_header_social_media),
                ((TextView) social.findViewById(R.id.smartInboxHeaderTitle)).getText().toString());
        MailViewActivity energy = open(host, "Your bill");
        assertTrue(header(energy) instanceof EnergySmartViewFragment);
        // The energy class reaches the header as its "energyProviderClass" argument.
        assertEquals("ELECTRICITY", header(energy).requireArguments().getString("energyProviderClass"));
        // The configuration turns conversations on, but this account has them off.
        assertNull(header(open(host, "Lunch?")));
    }
}
