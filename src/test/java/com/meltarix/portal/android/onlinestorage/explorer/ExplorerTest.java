/*
 * Tests the cloud tab's browsing against the test server: opening a folder and going back,
 * refreshing when the tab is opened again, and reacting to account changes. Each test adds content
 * through CloudTestSupport, opens the tab and polls with await until the expected names are shown,
 * because loading is asynchronous. The account tests go through the real login and settings
 * screens and replay the activities those screens start. The last test records uncaught exceptions
 * so a crash on the main thread fails the test.
 */
package com.meltarix.portal.android.onlinestorage.explorer;

import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.Waits.idle;
import static com.meltarix.portal.Waits.waitFor;
import static com.meltarix.portal.android.onlinestorage.CloudTestSupport.row;
import static com.meltarix.portal.android.onlinestorage.CloudTestSupport.shownNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.meltarix.portal.android.mail.login.view.LoginActivity;
import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.fragment.SmartDriveFragment;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Job 1: the cloud tab browses the account's storage on the stand-in: folders, sub folders, back; opened
 * again it follows the storage, and it follows the accounts, the last one's deletion included.
 */
@RunWith(RobolectricTestRunner.class)
public class ExplorerTest {

    @Test
    public void browsesIntoAFolderAndBack() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        String photos = cloud.server.cloud.addFolder(cloud.address, "ROOT", "Photos");
        // 2048 bytes, checked below as the row's size text "2.0 KB".
        cloud.server.cloud.addFile(cloud.address, "ROOT", "notes.txt", "text/plain", new byte[2048]);
        cloud.server.cloud.addFile(cloud.address, photos, "beach.jpg", "image/jpeg", new byte[10]);

        SmartDriveFragment explorer = CloudTestSupport.openCloudTab();
        View root = explorer.requireView();
        await(() -> shownNames(root).size() == 2);
        assertEquals(Arrays.asList("Photos", "notes.txt"), shownNames(root));

        Toolbar toolbar = root.findViewById(R.id.cloud_toolbar);
        ((MenuBuilder) toolbar.getMenu()).performItemAction(toolbar.getMenu().getItem(0), 0);
        assertEquals(Arrays.asList("Photos", "notes.txt"), shownNames(root));
        // The info line joins its parts with a spaced en dash, and the first part is the size:
        // 2048 bytes gives "2.0 KB".
        assertEquals("2.0 KB", ((TextView) row(root, 1).findViewById(R.id.file_entry_info)).getText().toString()
                .split(" \u2013 ")[0]);
        // Row 0 is the Photos folder; opening it shows only beach.jpg and sets the toolbar title
        // to the folder's name.
        row(root, 0).performClick();
        await(() -> shownNames(root).equals(Collections.singletonList("beach.jpg")));
        assertEquals("Photos", toolbar.getTitle());

        // Back from a sub folder returns to the root listing instead of leaving the tab, which
        // isRoot confirms on the view model.
        explorer.requireActivity().onBackPressed();
        await(() -> shownNames(root).size() == 2);
        assertTrue(explorer.getViewModel().isRoot());
    }

    @Test
    public void showsAServerChangeWhenOpenedAgain() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        cloud.server.cloud.addFile(cloud.address, "ROOT", "a.txt", "text/plain", new byte[1]);
        SmartDriveFragment explorer = CloudTestSupport.openCloudTab();
        await(() -> shownNames(explorer.requireView()).size() == 1);

        HostActivity host = (HostActivity) explorer.requireActivity();
        // Back leaves the tab, and b.txt is added while the tab is closed, so seeing both names
        // after reopening proves the listing is fetched again.
        host.onBackPressed();
        cloud.server.cloud.addFile(cloud.address, "ROOT", "b.txt", "text/plain", new byte[1]);
        shadowOf(host).clickMenuItem(R.id.cloud_tab_menu);
        idle();
        // The current main fragment is read again instead of reusing the earlier explorer
        // reference.
        View root = host.getCurrentMainFragment().requireView();
        await(() -> shownNames(root).equals(Arrays.asList("a.txt", "b.txt")));
    }

    @Test
    public void leavesTheFormerAccountsContentWhenAnotherIsAdded() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        cloud.server.cloud.addFile(cloud.address, "ROOT", "a.txt", "text/plain", new byte[1]);
        SmartDriveFragment explorer = CloudTestSupport.openCloudTab();
        View root = explorer.requireView();
        await(() -> shownNames(root).size() == 1);

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), new LinkProperties());
        String second = "ben." + UUID.randomUUID() + "@example.org";
        // The second account and its mailbox exist on the server so the login with these
        // credentials can succeed.
        cloud.server.accounts.add(second, "secret");
        cloud.server.mail.mailbox(second);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(de.web.mobile.android.mail.R.id.loginEmail)).setText(second);
        ((EditText) login.findViewById(de.web.mobile.android.mail.R.id.loginPassword)).setText("secret");
        login.findViewById(de.web.mobile.android.mail.R.id.loginButton).performClick();
        // The already open explorer's list empties because the newly added account has no files,
        // without the tab being reopened.
        await(() -> shownNames(root).isEmpty());
    }

    @Test
    public void goesOnWhenTheLastAccountIsDeletedInTheSettings() throws Exception {
        // As on a device, where an exception that nothing catches on the main thread ends the app.
        List<Throwable> crashes = new ArrayList<>();
        // Uncaught exceptions are collected rather than ending the test run; the handler is
        // cleared before the assertion so later tests are unaffected.
        Thread.currentThread().setUncaughtExceptionHandler((thread, exception) -> crashes.add(exception));
        CloudTestSupport cloud = new CloudTestSupport();
        cloud.server.cloud.addFile(cloud.address, "ROOT", "a.txt", "text/plain", new byte[1]);
        SmartDriveFragment explorer = CloudTestSupport.openCloudTab();
        await(() -> shownNames(explorer.requireView()).size() == 1);
        HostActivity host = (HostActivity) explorer.requireActivity();
        shadowOf(host).clickMenuItem(de.web.mobile.android.mail.R.id.menu_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView accounts = settings.findViewById(de.web.mobile.android.mail.R.id.settingsAccountList);
        // waitFor polls until the supplier returns non-null. The account list is laid out on each
        // try because its rows exist only after layout. Child 0 is the only account, so its delete
        // button removes the last one.
        waitFor(() -> {
            accounts.measure(0, 0);
            accounts.layout(0, 0, 1000, 1000);
            return accounts.getChildAt(0);
        }).findViewById(de.web.mobile.android.mail.R.id.settingsAccountDelete).performClick();

        // Deleting the last account starts a new HostActivity; replaying that intent must forward
        // to LoginActivity.
        Intent restart = waitFor(() -> shadowOf(settings).getNextStartedActivity());
        HostActivity launcher = Robolectric.buildActivity(HostActivity.class, restart).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        Thread.currentThread().setUncaughtExceptionHandler(null);
        // An empty list shows nothing was thrown on the main thread during the whole flow.
        assertEquals(Collections.emptyList(), crashes);
    }
}
