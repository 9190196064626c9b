/*
 * Drives folder management through the UI against a mailbox on the server. signIn creates Projects
 * with Archive under it, signs the account in and fetches the folders once, so the local data is
 * filled before any screen opens. openFromDrawer starts the host and follows the drawer's "Manage
 * folders" row. Changes made through dialogs, popup menus and the view model are checked in three
 * places: on the list rows via rows, on the view model's items via folder, and on the server via
 * folders, which asks the mail server directly.
 */
package com.meltarix.portal.ui.foldermanagement;

import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.commands.mail.rest.GetFoldersRestCommand;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.network.responses.RestFolderListResponse;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.foldermanagement.data.FolderManagementFolderItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import de.web.mobile.android.mail.R;
import standin.Mailbox;
import standin.StandInServer;

/**
 * The folder management, opened from the mail tab's drawer: its changes reach the mail server and
 * the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderManagementTest {

    /**
     * Set by signIn before each test; folders uses the account's UUID to reach the server.
     */
    private Mailbox mailbox;
    private Account account;

    @Before
    public void signIn() throws Exception {
        StandInServer server = StandInServer.start();
        // The random part keeps each test's mailbox apart, so folders made by another test or run
        // don't show up.
        String address = "cleo." + UUID.randomUUID() + "@example.org";
        mailbox = server.mail.mailbox(address);
        String projects = mailbox.addFolder("Projects", null);
        // addFolder returns the new folder's id, used here as the parent. Archive is therefore
        // nested in Projects and appears only on the sub-screen.
        mailbox.addFolder("Archive", projects);
        account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        // Runs the folder fetch synchronously, so the folders are stored before the drawer and the
        // management screen read them.
        new GetFoldersRestCommand(account.getUuid()).doCommand();
    }

    @Test
    public void foldersAreManagedFromTheDrawer() throws Exception {
        FolderManagementActivity screen = openFromDrawer();
        await(() -> rows(screen).contains("Projects"));
        // The mailbox's standard folders are listed beside the created one, while the nested
        // Archive is absent from the top level.
        assertTrue(rows(screen).containsAll(List.of("Inbox", "Sent", "Trash")));
        assertFalse(rows(screen).contains("Archive"));

        screen.findViewById(R.id.folderManagementAddFolder).performClick();
        answerNameDialog("Reports");
        await(() -> rows(screen).contains("Reports"));
        // Both the list and the server must hold the new folder; after the rename the old name
        // must be gone from the server.
        assertTrue(serverFolders().contains("Reports"));

        menuAction(screen, "Reports", "Rename");
        answerNameDialog("Invoices");
        await(() -> rows(screen).contains("Invoices"));
        assertFalse(serverFolders().contains("Reports"));

        menuAction(screen, "Invoices", "Delete mails after");
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks position 3 with id 3 in the dialog's list, the choice this test expects to set 7
        // expiry days in the view model and on the server.
        choices.performItemClick(choices.getChildAt(3), 3, 3);
        await(() -> folder(screen, "Invoices").getExpireDays() == 7);
        assertEquals(7, serverFolder("Invoices").getExpireDays());

        menuAction(screen, "Invoices", "Sync off");
        // Sync off is checked only in the view model; the server is not asked about it.
        await(() -> !folder(screen, "Invoices").isSynced());

        menuAction(screen, "Invoices", "Delete");
        await(() -> !rows(screen).contains("Invoices"));
        assertFalse(serverFolders().contains("Invoices"));

        // Inserting each id at index 0 builds the list in reverse: ids 1, 2, 3 give 3, 2, 1. After
        // saveOrder the first item must be the one that came last.
        List<Long> reversed = new ArrayList<>();
        for (FolderManagementFolderItem item : screen.viewModel.getFolderItems().getValue()) {
            reversed.add(0, item.getId());
        }
        screen.viewModel.saveOrder(reversed);
        await(() -> screen.viewModel.getFolderItems().getValue().get(0).getId() == reversed.get(0));

        RecyclerView list = screen.findViewById(R.id.folderManagementList);
        // Turns on alphabetical sorting; the wait then expects Drafts before Inbox and Inbox
        // before Trash.
        list.findViewById(R.id.folder_management_is_alphabetical_sorting).performClick();
        await(() -> rows(screen).indexOf("Inbox") < rows(screen).indexOf("Trash")
                && rows(screen).indexOf("Drafts") < rows(screen).indexOf("Inbox"));

        // Clicking a folder with subfolders starts another FolderManagementActivity, whose list
        // must hold exactly the children, here only Archive.
        rowView(screen, "Projects").performClick();
        Intent sub = shadowOf(screen).getNextStartedActivity();
        FolderManagementActivity subScreen = Robolectric.buildActivity(FolderManagementActivity.class, sub).setup().get();
        await(() -> rows(subScreen).equals(List.of("Archive")));
    }

    @Test
    public void aBlankNameIsNotSent() throws Exception {
        FolderManagementActivity screen = openFromDrawer();
        await(() -> rows(screen).contains("Projects"));
        int before = serverFolders().size();

        // Called on the view model directly, bypassing the dialog, with a name made only of
        // spaces.
        screen.viewModel.createFolder("   ", -1L);

        // Runs the posted main-thread work so the toast is shown before it is read. The server's
        // folder count must stay as it was.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.folder_management_error_name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(before, serverFolders().size());
    }

    @Test
    public void aNameTheServerRefusesLeavesTheListAsItWas() throws Exception {
        FolderManagementActivity screen = openFromDrawer();
        await(() -> rows(screen).contains("Projects"));
        List<String> before = rows(screen);

        // Projects already exists, so creating it again is expected to be refused. After the
        // toast, the rows must equal those taken before.
        screen.viewModel.createFolder("Projects", -1L);

        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.folder_management_error_not_changed), ShadowToast.getTextOfLatestToast());
        assertEquals(before, rows(screen));
    }

    @Test
    public void expiryDaysAreWordedAsDaysMonthsOrNever() {
        Application context = RuntimeEnvironment.getApplication();
        // A theme is set on the application context before inflating, since the item layout is
        // inflated outside any activity.
        context.setTheme(R.style.AppTheme);
        ExpireDaysItemViewHolder holder = new ExpireDaysItemViewHolder(
                LayoutInflater.from(context).inflate(R.layout.folder_management_expire_days_item, null));
        // Pairs each day count with the expected text: 0 reads Never, 1, 7 and 45 stay in days,
        // and 92, 184 and 365 read 3, 6 and 12 months.
        int[] days = {0, 1, 7, 45, 92, 184, 365};
        String[] words = {"Never", "1 day", "7 days", "45 days", "3 months", "6 months", "12 months"};
        for (int i = 0; i < days.length; i++) {
            holder.bind(new ExpireTimeObject(days[i]));
            assertEquals(words[i], ((TextView) holder.getRootView().findViewById(R.id.expire_days_spinner_text)).getText());
        }
    }

    private FolderManagementActivity openFromDrawer() {
        Application application = RuntimeEnvironment.getApplication();
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        HostActivity host = Robolectric.buildActivity(HostActivity.class, launcher).setup().get();
        // The drawer is filled asynchronously, so the row is polled until it appears.
        await(() -> drawerRow(host, "Manage folders") != null);
        drawerRow(host, "Manage folders").performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(FolderManagementActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FolderManagementActivity.class, next).setup().get();
    }

    /**
     * Returns the drawer child whose text matches, or null while the drawer content doesn't exist
     * yet, which lets await keep polling. Every child is cast to TextView.
     */
    private static View drawerRow(HostActivity host, String text) {
        ViewGroup content = host.findViewById(R.id.navigationDrawerContent);
        for (int i = 0; content != null && i < content.getChildCount(); i++) {
            if (((TextView) content.getChildAt(i)).getText().toString().equals(text)) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Fills the latest dialog's first text field and presses its positive button; the test fails
     * if the dialog has no EditText.
     */
    private static void answerNameDialog(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        assertNotNull(input);
        input.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Searches depth-first and returns the first EditText in child order, or null if there is
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the row's popup menu, finds the item by its title and calls the menu's click listener
     * directly. An unknown title throws AssertionError.
     */
    private static void menuAction(FolderManagementActivity screen, String folder, String action) {
        rowView(screen, folder).findViewById(R.id.folder_management_popup_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equals(action)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError("No menu item " + action);
    }

    /**
     * Searches only the row views that currently exist and throws AssertionError when none shows
     * the name.
     */
    private static View rowView(FolderManagementActivity screen, String folder) {
        RecyclerView list = screen.findViewById(R.id.folderManagementList);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.foldername);
            if (name != null && name.getText().toString().equals(folder)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + folder);
    }

    private static List<String> rows(FolderManagementActivity screen) {
        // Measures and lays out the list at 1080 by 5000 pixels, so the RecyclerView creates views
        // for its rows before they are read. Rows without a foldername view are skipped.
        RecyclerView list = screen.findViewById(R.id.folderManagementList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.foldername);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Reads the view model's current items, so it sees a change as soon as the LiveData holds it;
     * a missing name throws AssertionError.
     */
    private static FolderManagementFolderItem folder(FolderManagementActivity screen, String name) {
        for (FolderManagementFolderItem item : screen.viewModel.getFolderItems().getValue()) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        throw new AssertionError("No folder " + name);
    }

    private List<String> serverFolders() throws Exception {
        List<String> names = new ArrayList<>();
        for (RestFolderListResponse.Folder folder : folders()) {
            names.add(folder.getName());
        }
        return names;
    }

    private RestFolderListResponse.Folder serverFolder(String name) throws Exception {
        for (RestFolderListResponse.Folder folder : folders()) {
            if (folder.getName().equals(name)) {
                return folder;
            }
        }
        throw new AssertionError("No server folder " + name);
    }

    /**
     * Asks the mail server through the account's mail communicator instead of reading the app's
     * local folder data.
     */
    private List<RestFolderListResponse.Folder> folders() throws Exception {
        return ComponentProvider.getApplicationComponent().getMailCommunicatorProvider()
                .getMailCommunicator(account.getUuid()).getFolders(null).body().getFolders();
    }
}
