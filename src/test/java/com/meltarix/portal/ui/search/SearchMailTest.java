package com.meltarix.portal.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.service.QueuedOperations;
import com.meltarix.portal.ui.HostActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import de.web.mobile.android.mail.R;
import standin.Mailbox;
import standin.StandInServer;

/**
 * The mail search, from the mail tab's menu, against the stand-in mail server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMailTest {

    @After
    public void stop() throws InterruptedException {
        QueuedOperations.await();
        StandInServer.stop();
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> subjects(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            subjects.add(((TextView) list.getChildAt(i).findViewById(R.id.txtSubject)).getText().toString());
        }
        return subjects;
    }

    @Test
    public void aQueryFromTheMailTabListsTheServersHits() throws Exception {
        // Robolectric starts no library providers; Picasso's gives the rows their image loader.
        Robolectric.setupContentProvider(PicassoProvider.class, "de.web.mobile.android.mail.com.squareup.picasso");
        StandInServer server = StandInServer.start();
        String address = "cid." + UUID.randomUUID() + "@example.org";
        Mailbox mailbox = server.mail.mailbox(address);
        Account account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        mailbox.addMail("INBOX", "ann@example.org", address, "Hello there", "First mail");
        mailbox.addMail("SENT", address, "bob@example.org", "Invoice March", "Only on the server");

        Application application = RuntimeEnvironment.getApplication();
        HostActivity host = Robolectric.buildActivity(HostActivity.class,
                application.getPackageManager().getLaunchIntentForPackage(application.getPackageName())).setup().get();
        RecyclerView inbox = host.findViewById(R.id.mailListRecyclerView);
        waitFor(() -> subjects(inbox).equals(List.of("Hello there")));
        shadowOf(host).clickMenuItem(R.id.menu_search);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchMailActivity.class.getName(), next.getComponent().getClassName());
        SearchMailActivity search = Robolectric.buildActivity(SearchMailActivity.class, next).setup().get();
        SearchView query = search.findViewById(R.id.searchMailQuery);
        RecyclerView hits = search.findViewById(R.id.searchMailRecyclerView);
        View empty = search.findViewById(R.id.searchMailEmptyView);

        // An empty query is not sent: nothing is listed and no message shows.
        query.setQuery("", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, hits.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());

        query.setQuery("invoice", true);
        waitFor(() -> subjects(hits).equals(List.of("Invoice March")));
        assertEquals(View.GONE, empty.getVisibility());

        query.setQuery("nothing like this", true);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, hits.getAdapter().getItemCount());
    }
}
