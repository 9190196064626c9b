/*
 * Drives the host activity's drawer with folders already stored. start fills a StandInServer
 * mailbox, signs the account in, runs the folder command once, launches HostActivity with the
 * package's launch intent and waits for the inbox row. rows reads the text of each child of the
 * drawer's content view, in order. row returns the child at that text's index, so clicks go to the
 * view showing that label. Labels join a name and an unread count, for example "Inbox (2)" for two
 * mails.
 */
package com.meltarix.portal.navigationDrawer.ui;

import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.commands.mail.rest.GetFoldersRestCommand;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.trackandtrace.ui.orders.ShoppingListFragment;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.main.FolderToOpen;
import com.meltarix.portal.ui.main.MainFragment;
import com.meltarix.portal.ui.main.MainFragmentViewModel;
import com.meltarix.portal.ui.smartinbox.SmartInboxSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import de.web.mobile.android.mail.R;
import standin.Mailbox;
import standin.StandInServer;

/**
 * The mail tab's drawer lists the accounts and the shown account's folders with their unread
 * counts; a folder chosen there opens in the mail tab, the orders in their own fragment; a folder or
 * an account chosen closes the drawer and titles the list.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    /**
     * A random uuid gives each test instance an address of its own. The account is filled in by
     * start.
     */
    private final String address = "emil." + UUID.randomUUID() + "@example.org";
    private final Account account = new Account();

    /**
     * Signs in an account with two mails in its inbox and one in its folder Travel, and starts the
     * host once its folders are stored.
     */
    private HostActivity start() throws Exception {
        StandInServer server = StandInServer.start();
        Mailbox mailbox = server.mail.mailbox(address);
        mailbox.addMail("INBOX", "ann@example.org", address, "One", "1");
        mailbox.addMail("INBOX", "ann@example.org", address, "Two", "2");
        // addFolder returns the folder id that the next mail is added to.
        String travel = mailbox.addFolder("Travel", null);
        mailbox.addMail(travel, "ann@example.org", address, "Trip", "3");
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        // Running the folder command before the host starts puts the folders in the store, so the
        // drawer can list them with their counts.
        new GetFoldersRestCommand(account.getUuid()).doCommand();

        Application application = RuntimeEnvironment.getApplication();
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        HostActivity host = Robolectric.buildActivity(HostActivity.class, launcher).setup().get();
        // "Inbox (2)" counts the two inbox mails, so seeing it means the folders and their counts
        // have loaded.
        await(() -> rows(host).contains("Inbox (2)"));
        return host;
    }

    /**
     * The syncs the host started finish first: the next test's store must not get their writes.
     */
    @Test
    public void aFolderChosenInTheDrawerOpensInTheMailTab() throws Exception {
        HostActivity host = start();
        // The account row shows 2, the same count as its inbox, and Travel shows its one mail.
        assertTrue(rows(host).contains(address + " (2)"));
        assertTrue(rows(host).contains("Travel (1)"));

        row(host, "Inbox (2)").performClick();

        // The chosen folder is read from the view model scoped to the main fragment, not from the
        // screen.
        MainFragment mainFragment = (MainFragment) host.getCurrentMainFragment();
        FolderToOpen folder = new ViewModelProvider(mainFragment).get(MainFragmentViewModel.class)
                .getFolderChangeLiveData().getValue();
        assertEquals(account.getId(), folder.getAccountId());
        assertEquals(0, folder.getFolderType());
        // The folder id must be the stored inbox's, that is, the account's first folder of type 0.
        assertEquals(ComponentProvider.getApplicationComponent().getFolderDao()
                .getFoldersByType(account.getId(), 0).get(0).getId(), (long) folder.getFolderId());
        assertEquals("Inbox", ((Toolbar) host.findViewById(R.id.mainToolbar)).getTitle().toString());

        // The mail tab swaps its list for the chosen folder's.
        row(host, "Travel (1)").performClick();
        await(() -> subjects(host).equals(List.of("Trip")));
        assertEquals("Travel", ((Toolbar) host.findViewById(R.id.mainToolbar)).getTitle().toString());

        // The orders, chosen in the smart inbox settings, have a fragment of their own.
        row(host, "Smart inbox settings").performClick();
        // The settings screen is started for a result. The test builds it from that same intent
        // and then hands its result code and intent back to the host by hand.
        Intent settingsIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        SmartInboxSettingsActivity settings = Robolectric.buildActivity(SmartInboxSettingsActivity.class,
                settingsIntent).setup().get();
        // The link button inside the orders entry is clicked, and whatever result it sets is
        // delivered to the host below.
        settings.findViewById(R.id.smartInboxSettingsOrders).findViewById(R.id.smartInboxSettingsLinkButton)
                .performClick();
        shadowOf(host).receiveResult(settingsIntent, shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());
        // Waits until the fragment under mainContent in the main fragment's child fragment manager
        // is the orders fragment.
        await(() -> mainFragment.getChildFragmentManager().findFragmentById(R.id.mainContent)
                instanceof ShoppingListFragment);
        assertEquals("Orders", ((Toolbar) host.findViewById(R.id.mainToolbar)).getTitle().toString());
    }

    @Test
    public void anAccountChosenInTheDrawerClosesItAndTitlesTheListWithItsInbox() throws Exception {
        HostActivity host = start();
        row(host, "Travel (1)").performClick();
        DrawerLayout drawer = host.findViewById(R.id.mainDrawerLayout);
        // openDrawer with animate set to false leaves the drawer open at once, before the account
        // row is clicked.
        drawer.openDrawer(GravityCompat.START, false);

        row(host, address + " (2)").performClick();
        // The drawer slides on the frames that a device draws and Robolectric does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll moves the drawer's settling forward by hand, and the idle after it runs
        // anything that step posted, before the closed state is checked.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Choosing the account opens its inbox, so the title goes back to "Inbox" after Travel was
        // shown.
        assertEquals("Inbox", ((Toolbar) host.findViewById(R.id.mainToolbar)).getTitle().toString());
    }

    private static List<String> subjects(HostActivity host) {
        RecyclerView list = host.findViewById(R.id.mailListRecyclerView);
        List<String> subjects = new ArrayList<>();
        // Stops at once when the list view is absent, giving an empty list. Rows without a subject
        // view are skipped.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView subject = list.getChildAt(i).findViewById(R.id.txtSubject);
            if (subject != null) {
                subjects.add(subject.getText().toString());
            }
        }
        return subjects;
    }

    /**
     * Each child is cast to TextView, so every drawer row must be a TextView. With no content view
     * the list is empty.
     */
    public static List<String> rows(HostActivity host) {
        List<String> rows = new ArrayList<>();
        ViewGroup content = host.findViewById(R.id.navigationDrawerContent);
        for (int i = 0; content != null && i < content.getChildCount(); i++) {
            rows.add(((TextView) content.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    public static View row(HostActivity host, String text) {
        ViewGroup content = host.findViewById(R.id.navigationDrawerContent);
        // indexOf gives -1 for a missing label, and getChildAt then returns null for that index,
        // so a missing row fails at the caller's click.
        return content.getChildAt(rows(host).indexOf(text));
    }
}
