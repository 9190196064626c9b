/*
 * Robolectric tests that sign a fresh account into a StandInServer with one trusted mail and one
 * plain inbox mail, launch the host through MailListTest's helpers, and check each row. Visibility
 * is read from the on-screen row views, while the trusted configuration is read from the adapter's
 * data item at the same position. The awaited subject order puts "Plain mail" at row 0 and the
 * trusted "Your statement" at row 1, and every check uses those indexes. One test serves
 * trusted-dialog settings on the cocos path before launch and then forces a refresh. The other
 * serves no settings at all.
 */
package com.meltarix.portal.ui.maillist;

import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.ui.maillist.MailListTest.launch;
import static com.meltarix.portal.ui.maillist.MailListTest.list;
import static com.meltarix.portal.ui.maillist.MailListTest.subjects;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.mail.trusteddialog.TrustedConfiguration;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.maillist.data.MailListMailItem;
import com.meltarix.portal.ui.maillist.view.adapter.MailListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

import de.web.mobile.android.mail.R;
import standin.Mailbox;
import standin.StandInServer;

/**
 * Mails of trusted senders in the mail list: the server marks them with the sender's logo and seal,
 * and the trusted senders' settings of the remote configuration, downloaded at the host's start, add
 * the sender's avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class TrustedSendersTest {

    /**
     * The avatar URL served in the trusted-dialog settings; the first test waits until row 1's
     * configuration carries exactly this string.
     */
    private static final String AVATAR = "http://localhost:8085/cocos/avatar-7.png";

    private StandInServer server;
    private Mailbox mailbox;
    private String address;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start();
        // A random address per run gives each test its own mailbox and account on the server.
        address = "trust." + UUID.randomUUID() + "@example.org";
        mailbox = server.mail.mailbox(address);
        Account account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        // The token comes from the server's account registry for this address, so the server can
        // map requests made with it back to the address.
        account.setAccessToken(server.accounts.add(address, "secret"));
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        String trusted = mailbox.addMail("INBOX", "bank@example.org", address, "Your statement", "Balance");
        // The id "logo-7" ties this mail to the settings entry with the same id that the first
        // test serves.
        mailbox.markTrusted(trusted, "logo-7", "http://localhost:8085/cocos/logo-7.png",
                "http://localhost:8085/cocos/seal.png");
        mailbox.addMail("INBOX", "ann@example.org", address, "Plain mail", "Hello");
    }

    /**
     * Row indexes are child positions of the RecyclerView, so the row must already be bound and
     * attached for getChildAt to return it.
     */
    private static int visibility(HostActivity host, int row, int view) {
        return list(host).getChildAt(row).findViewById(view).getVisibility();
    }

    /**
     * Casts assume that the list's adapter is a MailListAdapter and that the item at the position
     * is a mail item.
     */
    private static TrustedConfiguration trust(HostActivity host, int row) {
        return ((MailListMailItem) ((MailListAdapter) list(host).getAdapter()).getItem(row)).getTrustedConfiguration();
    }

    /**
     * Invokes the listener that SwipeRefreshLayout keeps in its private mListener field, reached
     * by reflection, so a reload runs without simulating a swipe gesture; a change to that field's
     * name in the library breaks this helper.
     */
    private static void pullToRefresh(HostActivity host) throws Exception {
        SwipeRefreshLayout swipe = host.findViewById(R.id.mailListSwipeRefresh);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void theListMarksTrustedSendersWithLogoSealAndTheConfiguredAvatar() throws Exception {
        // The settings are put on the server before launch because the host downloads them at
        // start; showAvatars together with avatarUrl is what adds the avatar.
        server.cocos.put("/cocos/trusteddialog", "{\"trustedDialogs\":[{\"id\":\"logo-7\",\"showAvatars\":true,"
                + "\"showSenderNameImages\":true,\"avatarUrl\":\"" + AVATAR + "\"}]}");
        HostActivity host = launch();
        // Waiting for both the two subjects and the recorded settings request ensures the settings
        // were fetched before the refresh.
        await(() -> subjects(host).equals(List.of("Plain mail", "Your statement"))
                && server.cocos.requests().stream().anyMatch(request -> request.contains("/cocos/trusteddialog")));
        // The refresh rebinds the rows once the downloaded settings are present, so the avatar can
        // appear in row 1's configuration.
        pullToRefresh(host);
        await(() -> AVATAR.equals(trust(host, 1).getSenderImageUrl()));

        assertEquals(View.VISIBLE, visibility(host, 1, R.id.trustedSeal));
        assertEquals("http://localhost:8085/cocos/logo-7.png", trust(host, 1).getTrustedSenderNameLogoUrl());
        // Row 0 is the plain mail, so it has no seal, no brand view and no avatar.
        assertEquals(View.GONE, visibility(host, 0, R.id.trustedSeal));
        assertEquals(View.GONE, visibility(host, 0, R.id.trustedBrand));
        assertNull(trust(host, 0).getSenderImageUrl());
    }

    @Test
    public void withoutDownloadedSettingsATrustedMailShowsItsSealButNoAvatar() {
        HostActivity host = launch();
        // With no settings served, the seal still appears from the server's trusted mark alone.
        await(() -> subjects(host).equals(List.of("Plain mail", "Your statement"))
                && visibility(host, 1, R.id.trustedSeal) == View.VISIBLE);

        assertNull(trust(host, 1).getSenderImageUrl());
    }
}
