/*
 * Drives HostActivity end to end under Robolectric against a StandInServer: the inbox, changes to
 * the store, refreshing and paging, opening a mail, bulk actions, the drawer's folders and
 * accounts, notices and composing. Before each test, signIn starts a server, creates a mailbox and
 * a token for a random address, and stores a matching account. Each test seeds the server,
 * launches the activity from the package's launch intent, and polls with await until the list
 * matches. subjects, list and count take the activity as an argument and force a measure and
 * layout, because a RecyclerView binds rows only when it is laid out.
 */
package com.meltarix.portal.ui.maillist;

import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.Waits.idle;
import static com.meltarix.portal.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meltarix.android.pcl.ui.PCLItemView;
import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.android.mail.compose.ComposeActivityCompose;
import com.meltarix.portal.android.mail.compose.ComposeActivityComposeTest;
import com.meltarix.portal.evernotejob.LocalPCLJob;
import com.meltarix.portal.helper.FolderHelper;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.navigationDrawer.ui.NavigationDrawerTest;
import com.meltarix.portal.network.MailCommunicator;
import com.meltarix.portal.network.responses.RestMessageHeaderResponse;
import com.meltarix.portal.trackandtrace.ui.orders.ShoppingListFragmentTest;
import com.meltarix.portal.ui.maillist.view.MailListFragment;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.mailview.MailViewActivity;
import com.meltarix.portal.ui.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import de.web.mobile.android.mail.R;
import standin.Mailbox;
import standin.StandInServer;

/**
 * The mail tab of a signed-in account: the list of its inbox, from the mail store and kept in step
 * with the stand-in mail server.
 */
@RunWith(RobolectricTestRunner.class)
public class MailListTest {

    /**
     * A new server is started for every test.
     */
    private StandInServer server;
    /**
     * The server's mailbox for address; tests add mails and folders to it and read back what the
     * app changed.
     */
    private Mailbox mailbox;
    private Account account;
    private String address;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start();
        // The random UUID keeps each test's mailbox separate on the server.
        address = "cid." + UUID.randomUUID() + "@example.org";
        mailbox = server.mail.mailbox(address);
        // The token the server issues for this address and password becomes the account's access
        // token.
        String token = server.accounts.add(address, "secret");
        account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(token);
        Preferences preferences = ComponentProvider.getApplicationComponent().getPreferences();
        preferences.addNewAccount(account);
    }

    /**
     * setup() runs create, start, resume and visible, so the activity is ready to query when this
     * returns.
     */
    static HostActivity launch() {
        Application application = RuntimeEnvironment.getApplication();
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        return Robolectric.buildActivity(HostActivity.class, launcher).setup().get();
    }

    /**
     * Returns the subjects of the rows that are laid out, top to bottom. This is not the adapter's
     * full count, which is what count returns.
     */
    public static List<String> subjects(HostActivity host) {
        List<String> subjects = new ArrayList<>();
        RecyclerView list = host.findViewById(R.id.mailListRecyclerView);
        // Returns an empty list before the list fragment exists, so await can poll from the moment
        // of launch.
        if (list == null) {
            return subjects;
        }
        // A 4000-pixel-tall layout binds more rows than list()'s 1920, so short lists are read in
        // full.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every laid-out row must have a txtSubject view, so callers use this only when all
            // rows are mail rows.
            TextView subject = list.getChildAt(i).findViewById(R.id.txtSubject);
            subjects.add(subject.getText().toString());
        }
        return subjects;
    }

    @Test
    public void theMailTabShowsTheInboxAndFollowsTheStore() {
        mailbox.addMail("INBOX", "ann@example.org", address, "Hello there", "First mail");
        // The SENT mail must not show, because the tab lists only the inbox.
        mailbox.addMail("SENT", address, "ann@example.org", "Sent one", "Not in the inbox");
        HostActivity host = launch();

        await(() -> subjects(host).equals(List.of("Hello there")));

        Context context = RuntimeEnvironment.getApplication();
        ContentValues row = new ContentValues();
        row.put(MailTable.UID, "local-1");
        // A row written straight into the store for the account's default folder, without the
        // server, to show that the list follows the store.
        row.put(MailTable.FOLDER_ID, FolderHelper.getDefaultFolderId(account.getId()));
        row.put(MailTable.ACCOUNT_ID, account.getId());
        row.put(MailTable.SUBJECT, "Stored later");
        // Setting the date a minute in the future puts this row above "Hello there", since the
        // list is newest first.
        row.put(MailTable.INTERNAL_DATE, System.currentTimeMillis() + 60_000);
        row.put(MailTable.IS_SYNCED, true);
        context.getContentResolver().insert(MailProvider.getMailUri(context), row);

        await(() -> subjects(host).equals(List.of("Stored later", "Hello there")));
        assertEquals(2, subjects(host).size());
    }

    /**
     * Lays the list out at 1080×1920 and returns it, so that clicks and scrolls reach bound child
     * views.
     */
    static RecyclerView list(HostActivity host) {
        RecyclerView list = host.findViewById(R.id.mailListRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static int count(HostActivity host) {
        RecyclerView list = host.findViewById(R.id.mailListRecyclerView);
        // Counts the adapter's items, including rows not laid out, and returns 0 while the list or
        // its adapter is missing.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void pullingRefreshesTheFolderAndScrollingToItsEndLoadsOlderMails() throws Exception {
        // 55 mails, so the first page shows 50 and 5 remain for the next one.
        for (int i = 0; i < 55; i++) {
            mailbox.addMail("INBOX", "ann@example.org", address, "Mail " + i, "Text " + i);
        }
        HostActivity host = launch();
        await(() -> count(host) == 50);

        mailbox.addMail("INBOX", "bob@example.org", address, "Newest", "Just in");
        SwipeRefreshLayout swipe = host.findViewById(R.id.mailListSwipeRefresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection and calling onRefresh does what a pull gesture would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // 51 means the new mail was added at the top and none of the 50 shown before were dropped.
        await(() -> count(host) == 51 && subjects(host).get(0).equals("Newest"));

        // A very large scroll always reaches the end, which loads the older mails: 55 + 1 = 56.
        list(host).scrollBy(0, 1_000_000);
        await(() -> count(host) == 56);
    }

    @Test
    public void openingAMailShowsItsBodyAndMarksItRead() throws Exception {
        // addMail returns the server's id for the mail, used below to read its flags.
        String mailId = mailbox.addMail("INBOX", "ann@example.org", address, "Read me", "The body text");
        HostActivity host = launch();
        await(() -> subjects(host).equals(List.of("Read me")));

        // The click only records the started intent, so the test builds MailViewActivity from that
        // intent itself.
        list(host).getChildAt(0).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        MailViewActivity mailView = Robolectric.buildActivity(MailViewActivity.class, opened).setup().get();
        TextView body = mailView.findViewById(R.id.mailViewBody);
        await(() -> body.getText().toString().contains("The body text"));

        MailCommunicator communicator = ComponentProvider.getApplicationComponent().getMailCommunicatorProvider()
                .getMailCommunicator(account.getUuid());
        // getMetaInfo may throw until the read flag has been sent; any exception counts as not
        // yet.
        await(() -> {
            try {
                return communicator.getMetaInfo(mailId).body().isSeen();
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * Clicking a row's contact badge selects the row. Idling the main looper then runs the work
     * that the click posted.
     */
    private static void select(HostActivity host, int row) {
        list(host).getChildAt(row).findViewById(R.id.contactBadge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds MailListFragment in mainContent under the current main fragment and reads its private
     * actionMode field by reflection. It then runs one menu item and asserts that the item was
     * handled. A row must already be selected, or actionMode is null.
     */
    private static void act(HostActivity host, int menuItemId) throws Exception {
        Fragment main = host.getCurrentMainFragment();
        MailListFragment mailList = (MailListFragment) main.getChildFragmentManager()
                .findFragmentById(R.id.mainContent);
        java.lang.reflect.Field field = MailListFragment.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        ActionMode actionMode = (ActionMode) field.get(mailList);
        assertTrue(actionMode.getMenu().performIdentifierAction(menuItemId, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSelectedMailsAreMarkedStarredMovedAndDeletedOnTheServer() throws Exception {
        // addFolder returns the name that subjectsIn uses for the folder.
        String archive = mailbox.addFolder("Archive", null);
        String first = mailbox.addMail("INBOX", "ann@example.org", address, "First", "1");
        mailbox.addMail("INBOX", "ann@example.org", address, "Second", "2");
        mailbox.addMail("INBOX", "ann@example.org", address, "Third", "3");
        HostActivity host = launch();
        await(() -> subjects(host).equals(List.of("Third", "Second", "First")));
        MailCommunicator communicator = ComponentProvider.getApplicationComponent().getMailCommunicatorProvider()
                .getMailCommunicator(account.getUuid());

        // The list is newest first, so row 2 is "First".
        select(host, 2);
        // One selection serves three actions in a row: read, star, then spam.
        act(host, R.id.toggle_read);
        act(host, R.id.toggle_star);
        await(() -> {
            try {
                RestMessageHeaderResponse header = communicator.getMetaInfo(first).body();
                return header.isSeen() && header.isFlagged();
            } catch (Exception e) {
                return false;
            }
        });
        act(host, R.id.mark_as_spam);
        // Spam must both move the mail to the server's SPAM folder and remove it from the list.
        await(() -> mailbox.subjectsIn("SPAM").equals(List.of("First"))
                && subjects(host).equals(List.of("Third", "Second")));

        // After the spam move, row 1 is "Second".
        select(host, 1);
        act(host, R.id.move);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView folders = dialog.getListView();
        // Stays -1 if no dialog entry's text is "Archive".
        int archiveRow = -1;
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if ("Archive".equals(folders.getAdapter().getItem(i).toString())) {
                archiveRow = i;
            }
        }
        // Clicking the entry picks the target folder the way a tap would.
        folders.performItemClick(null, archiveRow, archiveRow);
        await(() -> mailbox.subjectsIn(archive).equals(List.of("Second")) && subjects(host).equals(List.of("Third")));

        // Row 0 is now "Third", the last mail left.
        select(host, 0);
        act(host, R.id.delete);
        await(() -> mailbox.subjectsIn("TRASH").equals(List.of("Third")) && subjects(host).isEmpty());
    }

    /**
     * The drawer holds one list, the navigation drawer's, read again as it opens: the folders
     * stored since the start are there.
     */
    @Test
    public void theDrawerListsTheFoldersAndTheNewslettersFolderShowsWhatItsSearchFinds() {
        mailbox.addMail("INBOX", "ann@example.org", address, "Plain", "Hello");
        String archive = mailbox.addFolder("Archive", null);
        String news = mailbox.addMail(archive, "news@example.org", address, "Weekly news", "Offers");
        // The newsletter tag is set on the server, and the mail sits in Archive, not in the inbox.
        mailbox.tag(news, "newsletter");
        HostActivity host = launch();
        await(() -> subjects(host).equals(List.of("Plain")));

        // Waits until the reopened drawer has a row starting with "Newsletters".
        View newsletters = drawerRow(host, "Newsletters");
        // Waits until the server has received a pixel whose text contains "folderlist".
        await(() -> server.pixels.received().stream().anyMatch(pixel -> pixel.contains("folderlist")));
        assertEquals(1, ((ViewGroup) host.findViewById(R.id.mainDrawer)).getChildCount());
        newsletters.performClick();
        // The folder lists the tagged mail from Archive and leaves the inbox mail "Plain" out.
        await(() -> subjects(host).equals(List.of("Weekly news")));
    }

    /**
     * The drawer's row that starts with the text, once the drawer, opened again, lists it.
     */
    private static View drawerRow(HostActivity host, String start) {
        DrawerLayout drawer = host.findViewById(R.id.mainDrawerLayout);
        return waitFor(() -> {
            // Closing and reopening without animation on each poll makes the drawer read its rows
            // again. Idling lets each change settle.
            drawer.closeDrawers();
            idle();
            drawer.openDrawer(GravityCompat.START, false);
            idle();
            // Returns null until a matching row exists, so waitFor keeps polling.
            return NavigationDrawerTest.rows(host).stream().filter(row -> row.startsWith(start)).findFirst()
                    .map(row -> NavigationDrawerTest.row(host, row)).orElse(null);
        });
    }

    /**
     * Signs in a second account, with one mail on the server; returns its address.
     */
    private String addSecondAccount(String subject) {
        String otherAddress = "dora." + UUID.randomUUID() + "@example.org";
        // The second account has its own mailbox on the same server, with one mail.
        server.mail.mailbox(otherAddress).addMail("INBOX", "ann@example.org", otherAddress, subject, "2");
        Account other = new Account();
        other.setEmail(otherAddress);
        other.setLoginName(otherAddress);
        // The second account gets its own token, the same way signIn gets the first one.
        other.setAccessToken(server.accounts.add(otherAddress, "secret"));
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(other);
        return otherAddress;
    }

    @Test
    public void theDrawerChoosesAnAccountOrAllInboxesWithTheMailsOfEveryAccount() {
        mailbox.addMail("INBOX", "ann@example.org", address, "For the first", "1");
        String otherAddress = addSecondAccount("For the second");
        HostActivity host = launch();
        await(() -> subjects(host).equals(List.of("For the first")));

        // The drawer lists each account by its address, and clicking one switches the list to that
        // account's inbox.
        drawerRow(host, otherAddress).performClick();
        await(() -> subjects(host).equals(List.of("For the second")));

        drawerRow(host, "All inboxes").performClick();
        // All inboxes merges both accounts, and the second account's mail, added later, comes
        // first.
        await(() -> subjects(host).equals(List.of("For the second", "For the first")));
    }

    /**
     * All inboxes, a virtual folder, lists the 50 newest mails of the accounts; scrolling to its end
     * lists 25 more and loads the older mails of each inbox.
     */
    @Test
    public void scrollingToTheEndOfAllInboxesShowsMoreThanFifty() {
        for (int i = 0; i < 55; i++) {
            mailbox.addMail("INBOX", "ann@example.org", address, "Mail " + i, "Text " + i);
        }
        // The second account's single mail, "Newest", is the latest across both accounts.
        addSecondAccount("Newest");
        HostActivity host = launch();
        await(() -> count(host) == 50);

        drawerRow(host, "All inboxes").performClick();
        // All inboxes also starts at 50 rows, with the other account's mail on top.
        await(() -> count(host) == 50 && subjects(host).get(0).equals("Newest"));
        list(host).scrollBy(0, 1_000_000);
        // 55 + 1 = 56: after the scroll, every mail from both inboxes is listed.
        await(() -> count(host) == 56);
    }

    /**
     * The app started with the notices' job, due just after the start, run before its inbox shows.
     */
    private static HostActivity launchAfterTheNoticesJob() {
        Application application = RuntimeEnvironment.getApplication();
        // Only create() runs, so the job's alarm fires before the activity starts.
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class,
                application.getPackageManager().getLaunchIntentForPackage(application.getPackageName())).create();
        ShoppingListFragmentTest.fireJobAlarm(LocalPCLJob.TAG);
        // The rest of the lifecycle runs after the job has stored its notice.
        return controller.start().postCreate(null).resume().visible().get();
    }

    /**
     * With the app's notifications turned off in Android's settings, the notices' job stores its
     * notice; the inbox shows it as its first row, whose "Open settings" opens Android's notification
     * settings of the app, until it is closed.
     */
    @Test
    public void withNotificationsOffTheInboxShowsTheNoticeUntilItIsClosed() {
        mailbox.addMail("INBOX", "ann@example.org", address, "Hello", "1");
        Application application = RuntimeEnvironment.getApplication();
        // The shadow NotificationManager reports the app's notifications as disabled.
        shadowOf(application.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        HostActivity host = launchAfterTheNoticesJob();

        // Two rows: the notice and the one mail.
        await(() -> count(host) == 2);
        View notice = list(host).getChildAt(0);
        assertTrue(notice instanceof PCLItemView);
        assertEquals(application.getString(R.string.local_pcl_notifications_disabled_title),
                ((TextView) notice.findViewById(R.id.pclItemTitleTextView)).getText().toString());
        // The left button starts Android's notification settings screen for this package.
        notice.findViewById(R.id.pclItemLeftButton).performClick();
        Intent settings = shadowOf(application).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(application.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // The right button closes the notice. After that only the mail row is left, so subjects
        // can read the list.
        notice.findViewById(R.id.pclItemRightButton).performClick();
        await(() -> count(host) == 1);
        assertEquals(List.of("Hello"), subjects(host));
    }

    /**
     * On a device with the push services an account that does not use push gets the sync notice,
     * whose "Open settings" opens the app's settings, which list the account.
     */
    @Test
    public void theSyncNoticeOfAnAccountWithoutPushOpensTheSettings() {
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo pushServices = new PackageInfo();
        // Installing a package under the push services name is enough for the app to see them on
        // the device.
        pushServices.packageName = application.getString(R.string.push_services_package);
        shadowOf(application.getPackageManager()).installPackage(pushServices);
        HostActivity host = launchAfterTheNoticesJob();

        // No mail was added, so the single row is the notice.
        await(() -> count(host) == 1);
        View notice = list(host).getChildAt(0);
        assertEquals(application.getString(R.string.local_pcl_sync_disabled_title),
                ((TextView) notice.findViewById(R.id.pclItemTitleTextView)).getText().toString());
        notice.findViewById(R.id.pclItemLeftButton).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The compose screen that the list's button opened.
     */
    private static Activity newMail(HostActivity host, String to, String subject) {
        // Waits until the new-mail button exists, then builds the compose activity from the intent
        // its click started.
        waitFor(() -> host.<View>findViewById(R.id.mailListNewMail)).performClick();
        Activity compose = Robolectric.buildActivity(ComposeActivityCompose.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) compose.findViewById(R.id.compose_to)).setText(to);
        ((EditText) compose.findViewById(R.id.compose_subject)).setText(subject);
        return compose;
    }

    @Test
    public void theNewMailButtonOpensComposeAndTheMailIsSent() {
        // A fresh WorkManager for the application, which the send in this test uses.
        ComposeActivityComposeTest.useFreshWorkManager(RuntimeEnvironment.getApplication());
        HostActivity host = launch();

        newMail(host, "ben@example.org", "Lunch").findViewById(R.id.compose_send).performClick();

        // The mail counts as sent once the server's SENT folder holds it.
        await(() -> mailbox.subjectsIn("SENT").equals(List.of("Lunch")));
    }

    @Test
    public void aSavedDraftAndAMailWaitingToBeSentShowInTheDraftsAndOutboxFolders() {
        Application application = RuntimeEnvironment.getApplication();
        ComposeActivityComposeTest.useFreshWorkManager(application);
        mailbox.addMail("INBOX", "ann@example.org", address, "Hello", "1");
        HostActivity host = launch();
        await(() -> subjects(host).equals(List.of("Hello")));
        // Both rows are looked up while the drawer still lists them, and clicked after the mails
        // are made.
        View drafts = drawerRow(host, "Drafts");
        View outbox = drawerRow(host, "Outbox");
        Activity draft = newMail(host, "ben@example.org", "Plans");
        // Pressing back leaves the mail as a draft, and the test waits until the screen finishes.
        draft.onBackPressed();
        await(draft::isFinishing);
        // Offline, the mail waits in the outbox.
        shadowOf(application.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The server is stopped as well, so the send cannot reach it.
        StandInServer.stop();
        newMail(host, "ben@example.org", "Tea").findViewById(R.id.compose_send).performClick();

        // Each drawer row found earlier switches the list to its folder.
        drafts.performClick();
        await(() -> subjects(host).equals(List.of("Plans")));
        outbox.performClick();
        await(() -> subjects(host).equals(List.of("Tea")));
    }
}
