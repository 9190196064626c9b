/*
 * Tests open the mail list through MailListTest.launch for an account with one inbox mail, while
 * the server holds two ads: a news row and an offer. The remote config, mailbox data and pay-mail
 * status are set before addAccount, so the list sees them on launch. Helpers read the visible
 * rows' texts, find a row by subject, and swipe by calling the ItemTouchHelper's callback directly
 * through reflection. The tests poll with await until the rows settle.
 */
package com.meltarix.portal.ui.maillist;

import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.ui.maillist.MailListTest.launch;
import static com.meltarix.portal.ui.maillist.MailListTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.service.QueuedOperations;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.maillist.view.ads.GoogleInboxAdViewHolder;
import com.meltarix.portal.ui.maillist.view.ads.Swipe2UpsellConfigBlock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import de.web.mobile.android.mail.R;
import standin.Mailbox;
import standin.StandInServer;

/**
 * The inbox's ad rows: the ads the ad stand-in holds, asked for with the account's targeting, shown
 * among the mails (news rows as news); a swiped-away ad gives way to the upsell row where the remote
 * configuration turns swipe-to-upsell on, else it is hidden; pay-mail accounts get none. An ad of the
 * Google type shows where the remote configuration turns the Google inbox ads on.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxAdRowsTest {

    /**
     * Two entries: a row of type news, and an offer whose content URL points at port 8085 on
     * localhost.
     */
    private static final String ADS = "[{\"uuid\":\"news-1\",\"type\":\"news\",\"subject\":\"Today's news\","
            + "\"sender\":\"News desk\",\"previewText\":\"Headlines\"},"
            + "{\"uuid\":\"ad-1\",\"type\":\"uim\",\"subject\":\"Great offer\",\"sender\":\"Shop\","
            + "\"previewText\":\"Cheap\",\"contentUrl\":\"http://localhost:8085/ads/offer\"}]";

    private StandInServer server;
    private Mailbox mailbox;
    private Account account;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start();
        String address = "ads." + UUID.randomUUID() + "@example.org";
        mailbox = server.mail.mailbox(address);
        account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setEuebrand("gmxde");
        account.setAccessToken(server.accounts.add(address, "secret"));
        mailbox.addMail("INBOX", "ann@example.org", address, "Hello", "A mail");
        // The ads are on the server before any account exists, so the first request can already
        // return them.
        server.inboxAds.put(ADS);
    }

    /**
     * Kept out of setup so that each test can change the config, the mailbox or the account before
     * the account is registered.
     */
    private void addAccount() {
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
    }

    /**
     * The rows' subjects; an upsell row gives its title.
     */
    private static List<String> rows(HostActivity host) {
        // Only children currently laid out are read. A row without txtSubject is read through
        // txt_upsell_from, and a row with neither would throw.
        List<String> rows = new ArrayList<>();
        // The list comes once the inbox is looked up in the background; before that there is no row.
        if (host.findViewById(R.id.mailListRecyclerView) == null) {
            return rows;
        }
        RecyclerView list = list(host);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView subject = list.getChildAt(i).findViewById(R.id.txtSubject);
            rows.add((subject != null ? subject : (TextView) list.getChildAt(i).findViewById(R.id.txt_upsell_from))
                    .getText().toString());
        }
        return rows;
    }

    /**
     * Returns the first laid-out row whose subject matches exactly; upsell rows never match, and a
     * missing row fails the test.
     */
    private static View row(HostActivity host, String subject) {
        RecyclerView list = list(host);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.txtSubject);
            if (text != null && subject.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + subject);
    }

    /**
     * Takes the first item decoration as the ItemTouchHelper and reads its private mCallback
     * field. The assertion checks that the row can move at all, and onSwiped is then called with
     * LEFT, with no gesture involved.
     */
    private static void swipe(HostActivity host, String subject) throws Exception {
        RecyclerView list = list(host);
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        java.lang.reflect.Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(host, subject));
        ItemTouchHelper.Callback swipes = (ItemTouchHelper.Callback) callback.get(helper);
        assertTrue(swipes.getMovementFlags(list, holder) != 0);
        swipes.onSwiped(holder, ItemTouchHelper.LEFT);
    }

    /**
     * Reads the stored swipe-to-upsell setting through a new config block over the default shared
     * preferences.
     */
    private static boolean swipe2UpsellStored() {
        return new Swipe2UpsellConfigBlock(() -> PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication())).isSwipe2UpsellEnabled();
    }

    @Test
    public void theConfigurationTurnsASwipedAdIntoTheUpsellRowBesideTheNewsRow() throws Exception {
        server.cocos.put("/cocos/config", "{\"ttl\":3600,\"adFreeIAP\":{\"purchasePossible\":true},"
                + "\"swipe2Upsell\":{\"isEnabled\":true,\"numberOfSwipes\":1,\"upsellType\":1,"
                + "\"targetUrl\":\"http://localhost:8085/upsell\"}}");
        addAccount();
        HostActivity host = launch();
        // The setting must be stored before the swipe; otherwise the swipe could be handled
        // without it.
        await(() -> rows(host).size() == 3 && rows(host).contains("Great offer") && swipe2UpsellStored());
        // The news row shows "News" where a mail shows its date.
        assertEquals("News", ((TextView) row(host, "Today's news").findViewById(R.id.txtDate)).getText().toString());

        swipe(host, "Great offer");
        // "Mail without ads" is the upsell row's title, read through txt_upsell_from.
        await(() -> rows(host).contains("Mail without ads") && !rows(host).contains("Great offer"));
        assertTrue(rows(host).containsAll(List.of("Today's news", "Hello")));

        RecyclerView list = list(host);
        // Every upsell row is clicked, and the next started activity must open the configured
        // targetUrl.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.txt_upsell_from) != null) {
                list.getChildAt(i).performClick();
            }
        }
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals("http://localhost:8085/upsell", opened.getDataString());
    }

    @Test
    public void theAdServerIsAskedWithTheAccountsTargeting() {
        mailbox.setUserData("hashedAccountId", "h-42");
        mailbox.setUserData("countryIso", "ch");
        addAccount();
        HostActivity host = launch();
        await(() -> rows(host).contains("Great offer"));

        String request = server.inboxAds.requests().get(0);
        // Each key=value pair must appear in the first ad request; the failure message shows the
        // whole request.
        for (String key : List.of("section=inbox", "hid=h-42", "uids=1", "account_brand=gmxch", "sys=and",
                "category=mail")) {
            assertTrue(request, request.contains(key));
        }
    }

    @Test
    public void aPayMailAccountGetsNoAdRows() throws Exception {
        // The account's pay-mail status and the mailbox's payMail context are both set.
        account.setPayMailStatus(1);
        mailbox.setContextValue("payMail", true);
        addAccount();
        HostActivity host = launch();
        await(() -> rows(host).equals(List.of("Hello")));
        // After the rows settle, queued operations are drained so that a late ad request would
        // still appear before the check.
        QueuedOperations.await();

        assertEquals(List.of("Hello"), rows(host));
        assertTrue(server.inboxAds.requests().isEmpty());
    }

    @Test
    public void beforeTheConfiguredNumberOfSwipesASwipedAdIsHidden() throws Exception {
        // Two swipes are configured here, and no targetUrl is given.
        server.cocos.put("/cocos/config", "{\"ttl\":3600,\"adFreeIAP\":{\"purchasePossible\":true},"
                + "\"swipe2Upsell\":{\"isEnabled\":true,\"numberOfSwipes\":2,\"upsellType\":1}}");
        addAccount();
        HostActivity host = launch();
        await(() -> rows(host).size() == 3 && swipe2UpsellStored());

        swipe(host, "Great offer");
        // After one swipe the offer is simply hidden, leaving the news row and the mail.
        await(() -> rows(host).equals(List.of("Today's news", "Hello")));
        swipe(host, "Today's news");
        // The second swipe reaches the configured count, so the news row gives way to the upsell
        // row.
        await(() -> rows(host).equals(List.of("Mail without ads", "Hello")));
    }

    @Test
    public void theConfigurationShowsAnAdOfTheGoogleTypeAmongTheMails() {
        // Replaces the ads from setup with a single ad of this type.
        server.inboxAds.put("[{\"uuid\":\"google-1\",\"type\":\"google\",\"contentUrl\":\"ad-unit-1\"}]");
        server.cocos.put("/cocos/config", "{\"features\":{\"googleInboxAdEnabled\":true}}");
        addAccount();
        // Running the config command before launch means the list opens with the feature already
        // read.
        ComponentProvider.getApplicationComponent().getCocosCommandProvider().getCocosConfigCommand().doCommand();
        HostActivity host = launch();
        // No ad network is part of the build: the ad's row waits, collapsed, for the network's ad.
        await(() -> {
            // The list does not exist until the inbox has been looked up, so the wait returns
            // false until then.
            RecyclerView list = host.findViewById(R.id.mailListRecyclerView) == null ? null : list(host);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (list.getChildViewHolder(list.getChildAt(i)) instanceof GoogleInboxAdViewHolder) {
                    return true;
                }
            }
            return false;
        });
    }
}
