/*
 * Drives the mail search as a user would: from the host's mail list through the search menu item
 * into SearchMailActivity, then through queries typed into its SearchView, a tap, a long press
 * with two bulk actions, and a recreation. The account's Mailbox on StandInServer holds one mail
 * in the inbox and one only in the sent folder, so hits from stored mails and hits from the server
 * can be told apart. subjects renders the result list to read its rows, act fires an item of the
 * selection's action mode, and await is used wherever background work must finish first.
 */
package com.meltarix.portal.ui.search;

import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.network.MailCommunicator;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.mailview.MailViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import de.web.mobile.android.mail.R;
import standin.Mailbox;
import standin.StandInServer;

/**
 * The mail search, from the mail tab's menu, against the stand-in mail server: stored and server hits,
 * opening a hit and the bulk actions on hits.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMailTest {

    private static List<String> subjects(RecyclerView list) {
        // Measures and lays out the list at exactly 1080 by 4000 pixels so the RecyclerView binds
        // child rows; only rows that fit that height are read, one subject each, in display order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            subjects.add(((TextView) list.getChildAt(i).findViewById(R.id.txtSubject)).getText().toString());
        }
        return subjects;
    }

    private static void act(SearchMailActivity search, int menuItemId) throws Exception {
        // actionMode is a private field read by reflection; it is set only after a long press
        // starts the selection, so calling this before one fails on null at getMenu.
        java.lang.reflect.Field field = SearchMailActivity.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        // performIdentifierAction reports whether the item was handled, and idling afterwards runs
        // whatever the action posted to the main thread.
        assertTrue(((ActionMode) field.get(search)).getMenu().performIdentifierAction(menuItemId, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aQueryFromTheMailTabListsTheServersHits() throws Exception {
        StandInServer server = StandInServer.start();
        String address = "cid." + UUID.randomUUID() + "@example.org";
        Mailbox mailbox = server.mail.mailbox(address);
        Account account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        mailbox.addMail("INBOX", "ann@example.org", address, "Hello there", "First mail");
        String invoice = mailbox.addMail("SENT", address, "bob@example.org", "Invoice March", "Only on the server");

        Application application = RuntimeEnvironment.getApplication();
        // Starting the host with the package's launch intent makes it open as it would from the
        // launcher.
        HostActivity host = Robolectric.buildActivity(HostActivity.class,
                application.getPackageManager().getLaunchIntentForPackage(application.getPackageName())).setup().get();
        // The mail list comes once the inbox is looked up in the background.
        await(() -> host.findViewById(R.id.mailListRecyclerView) != null);
        RecyclerView inbox = host.findViewById(R.id.mailListRecyclerView);
        await(() -> subjects(inbox).equals(List.of("Hello there")));
        // The menu item starts the search by intent, and the test builds SearchMailActivity from
        // that same intent so it starts with whatever the host passed.
        shadowOf(host).clickMenuItem(R.id.menu_search);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchMailActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SearchMailActivity> controller = Robolectric.buildActivity(SearchMailActivity.class, next).setup();
        SearchMailActivity search = controller.get();
        SearchView query = search.findViewById(R.id.searchMailQuery);
        RecyclerView hits = search.findViewById(R.id.searchMailRecyclerView);
        View empty = search.findViewById(R.id.searchMailEmptyView);
        // Rows that animate out would stay children while the paused clock holds them.
        hits.setItemAnimator(null);

        // An empty query is not sent: nothing is listed and no message shows.
        query.setQuery("", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, hits.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());

        // The stored mails that match are listed at once, before the server answers.
        query.setQuery("hello", true);
        // Checked with no looper idle or wait after the submit.
        assertEquals(List.of("Hello there"), subjects(hits));

        // Nothing stored holds it: the answer of the server is waited for.
        query.setQuery("invoice", true);
        // The empty message stays hidden while the server's answer is pending, not only after hits
        // arrive.
        assertEquals(View.GONE, empty.getVisibility());
        await(() -> subjects(hits).equals(List.of("Invoice March")));
        assertEquals(View.GONE, empty.getVisibility());

        // Tapping a hit opens it.
        hits.getChildAt(0).performClick();
        assertEquals(MailViewActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        // A long press selects it for the bulk actions, which reach the server.
        hits.getChildAt(0).performLongClick();
        act(search, R.id.toggle_star);
        MailCommunicator communicator = ComponentProvider.getApplicationComponent().getMailCommunicatorProvider()
                .getMailCommunicator(account.getUuid());
        // Any exception while reading the meta info counts as not yet flagged, so the wait goes on
        // instead of failing.
        await(() -> {
            try {
                return communicator.getMetaInfo(invoice).body().isFlagged();
            } catch (Exception e) {
                return false;
            }
        });
        act(search, R.id.delete);
        // Deleting removes the hit from the list and, on the server, moves the mail into the trash
        // folder.
        await(() -> subjects(hits).isEmpty() && mailbox.subjectsIn("TRASH").equals(List.of("Invoice March")));

        query.setQuery("nothing like this", true);
        // The empty view appears only later, once the search has finished without hits.
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, hits.getAdapter().getItemCount());

        // A rotation keeps the query's hits listed.
        query.setQuery("hello", true);
        // recreate takes the activity through a restart as on a configuration change; the new
        // instance lists the hit with no wait.
        controller.recreate();
        assertEquals(List.of("Hello there"), subjects(controller.get().findViewById(R.id.searchMailRecyclerView)));
    }
}
