/*
 * Opens share links the way a link in a mail would be opened, through the browsable VIEW intent
 * that ExternalShareActivity resolves, against the test cloud server. signedIn gives the default
 * account a brand so that it can open links, share creates a share for a per-instance owner and
 * returns its link, and open starts the activity and waits for a fragment in its container. The
 * tests cover the PIN prompt, browsing and writing in a writable share, the share listed under
 * external shares, recreation during a pending trash or link check, expired and missing states,
 * and the browser fallback when no account can open the link.
 */
package com.meltarix.portal.android.onlinestorage.shares;

import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.Waits.idle;
import static com.meltarix.portal.android.onlinestorage.CloudTestSupport.row;
import static com.meltarix.portal.android.onlinestorage.CloudTestSupport.shownNames;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareActivity;
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareFragment;
import com.meltarix.portal.android.onlinestorage.shares.link.SharePinDialogFragment;
import com.meltarix.portal.android.onlinestorage.shares.list.SharesActivity;
import com.meltarix.portal.android.onlinestorage.shares.list.external.ExternalSharesFragment;
import com.meltarix.portal.android.onlinestorage.shares.list.external.OpenShareInBrowserFragment;
import com.meltarix.portal.injection.ComponentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * Job 7: a share link someone else made opens in the app with the user's account: the PIN prompt,
 * browsing, a new folder in a writable share, and the share connected to the account and listed
 * under "Shared with me"; expired and missing shares show their state; a link no account can open goes
 * to the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalShareTest {

    /**
     * A random owner per test instance keeps each test's folders and shares apart on the server.
     */
    private final String owner = "otto." + UUID.randomUUID() + "@example.org";

    private CloudTestSupport signedIn() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        // The brand set here lets the default account open the link. The browser test skips this
        // step, so no account of the app's brand is available there.
        ComponentProvider.getApplicationComponent().getPreferences().getDefaultAccount().setEuebrand("webde");
        return cloud;
    }

    private String share(CloudTestSupport cloud, String id, long expiry) {
        cloud.server.cloud.addShare(owner, id, expiry);
        // The link is built from the shareId the server stores for the share, not from the folder
        // id. The expiry is passed through as given: the tests use -1 for a live share and a past
        // time for an expired one.
        return "http://localhost:8085/cloud/link/" + cloud.server.cloud.share(owner, id).get("shareId");
    }

    /** Opens the link as a mail's link is opened: the app's activity that takes it. */
    private static View open(String link) {
        // Resolving first shows that the manifest sends a browsable VIEW of this link to
        // ExternalShareActivity. The activity is then started with that same intent, and the
        // method waits for it to place its first fragment.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(ExternalShareActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        ExternalShareActivity activity = Robolectric.buildActivity(ExternalShareActivity.class, view).setup().get();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return activity.findViewById(R.id.container);
    }

    private static Fragment shown(View container) {
        return ((ExternalShareActivity) container.getContext()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void enterPin(Fragment share, String pin) {
        // The PIN prompt is shown as a child dialog fragment that appears only after the link is
        // checked, so the method waits for its tag before typing into it.
        await(() -> share.getChildFragmentManager().findFragmentByTag(SharePinDialogFragment.TAG) != null);
        View dialog = share.getChildFragmentManager().findFragmentByTag(SharePinDialogFragment.TAG).requireView();
        ((EditText) dialog.findViewById(R.id.edittext_password)).setText(pin);
        dialog.findViewById(R.id.button_pin_submit).performClick();
    }

    @Test
    public void opensALinkWithItsPinBrowsesAddsAFolderAndListsTheShare() throws Exception {
        CloudTestSupport cloud = signedIn();
        String trip = cloud.server.cloud.addFolder(owner, "ROOT", "Trip");
        cloud.server.cloud.addFolder(owner, trip, "Day1");
        cloud.server.cloud.addFile(owner, trip, "notes.txt", "text/plain", "n".getBytes());
        String link = share(cloud, trip, -1L);
        Map<String, Object> settings = cloud.server.cloud.share(owner, trip);
        // The PIN and write access are set on the share's settings before the link is opened.
        settings.put("pin", "1234");
        settings.put("writable", true);

        View container = open(link);
        ExternalShareFragment share = (ExternalShareFragment) shown(container);
        // A wrong PIN must leave the prompt open and set an error on its input container. The
        // right PIN then opens the listing of Trip.
        enterPin(share, "0000");
        View pinView = share.getChildFragmentManager().findFragmentByTag(SharePinDialogFragment.TAG).requireView();
        await(() -> ((TextInputLayout) pinView.findViewById(R.id.edittext_pin_password_container)).getError() != null);
        enterPin(share, "1234");
        View root = share.requireView();
        await(() -> shownNames(root).equals(Arrays.asList("Day1", "notes.txt")));
        Toolbar toolbar = root.findViewById(R.id.cloud_toolbar);
        assertEquals("Trip", toolbar.getTitle());

        row(root, 0).performClick();
        // Opening Day1 shows an empty listing with Day1 as the title. A toolbar item then opens
        // the new-name dialog, and the new folder Photos must be listed without the screen being
        // reopened.
        await(() -> shownNames(root).isEmpty() && "Day1".contentEquals(toolbar.getTitle()));
        ((MenuBuilder) toolbar.getMenu()).performItemAction(toolbar.getMenu().getItem(1), 0);
        idle();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.dialog_new_name)).setText("Photos");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shownNames(root).equals(Collections.singletonList("Photos")));
        share.requireActivity().onBackPressed();
        // Back returns to Trip's two rows. By then the share must be connected to the user's
        // account as one share named Trip, with hasPin set.
        await(() -> shownNames(root).size() == 2);

        List<Map<String, Object>> connected = cloud.server.cloud.connectedShares(cloud.address);
        assertEquals(1, connected.size());
        assertEquals("Trip", connected.get(0).get("name"));
        assertEquals(true, connected.get(0).get("hasPin"));
        SharesActivity list = Robolectric.buildActivity(SharesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SharesActivity.class).putExtra("external", true)).setup().get();
        View sharesRoot = list.getSupportFragmentManager().findFragmentById(R.id.shares_container).requireView();
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.shares_container) instanceof ExternalSharesFragment);
        RecyclerView rows = sharesRoot.findViewById(R.id.resource_list);
        await(() -> {
            // The list is measured and laid out on each poll so that its rows exist. Child 0 is a
            // section header reading "Active" and child 1 is the Trip row.
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 4000);
            return rows.getChildCount() == 2 && "Trip".contentEquals(
                    ((TextView) rows.getChildAt(1).findViewById(R.id.file_entry_name)).getText());
        });
        assertEquals("Active", ((TextView) rows.getChildAt(0)).getText().toString());
    }

    @Test
    public void aWritableShareTakesNewNamesTrashingUploadsAndDownloads() throws Exception {
        CloudTestSupport cloud = signedIn();
        String box = cloud.server.cloud.addFolder(owner, "ROOT", "Box");
        cloud.server.cloud.addFile(owner, box, "a.txt", "text/plain", "abc".getBytes());
        cloud.server.cloud.addFile(owner, box, "old.txt", "text/plain", "o".getBytes());
        String link = share(cloud, box, -1L);
        cloud.server.cloud.share(owner, box).put("writable", true);
        ExternalShareFragment share = (ExternalShareFragment) shown(open(link));
        View root = share.requireView();
        await(() -> shownNames(root).size() == 2);
        int a = shownNames(root).indexOf("a.txt");

        // A tap on a file in the share downloads it into the app's external Downloads dir. The
        // test checks the bytes, not only that the file exists.
        row(root, a).performClick();
        File downloaded = new File(share.requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "a.txt");
        await(downloaded::exists);
        assertArrayEquals("abc".getBytes(), Files.readAllBytes(downloaded.toPath()));

        row(root, a).performLongClick();
        share.onMenuItemClick(new RoboMenuItem(R.id.action_rename));
        idle();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.dialog_new_name)).setText("b");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shownNames(root).contains("b.txt"));

        row(root, shownNames(root).indexOf("old.txt")).performLongClick();
        share.onMenuItemClick(new RoboMenuItem(R.id.action_move_to_trash));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shownNames(root).equals(Collections.singletonList("b.txt")));
        // Trashing from the share moves the file into the owner's trash, not into the signed-in
        // user's.
        assertEquals(Collections.singletonList("old.txt"), cloud.server.cloud.names(owner, "TRASH"));

        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{7});
        Toolbar toolbar = root.findViewById(R.id.cloud_toolbar);
        ((MenuBuilder) toolbar.getMenu()).performItemAction(toolbar.getMenu().getItem(2), 0);
        ShadowActivity activity = shadowOf(share.requireActivity());
        // The picker started by the toolbar item is answered with a temp file, and the upload must
        // then show under the file's own name.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        await(() -> shownNames(root).contains(photo.getName()));
    }

    @Test
    public void aTrashConfirmedAfterTheScreenTurnsTrashesTheSelection() throws Exception {
        CloudTestSupport cloud = signedIn();
        String box = cloud.server.cloud.addFolder(owner, "ROOT", "Box");
        cloud.server.cloud.addFile(owner, box, "old.txt", "text/plain", "o".getBytes());
        String link = share(cloud, box, -1L);
        cloud.server.cloud.share(owner, box).put("writable", true);
        ActivityController<ExternalShareActivity> controller = Robolectric.buildActivity(ExternalShareActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        await(() -> shown(controller.get().findViewById(R.id.container)) instanceof ExternalShareFragment);
        ExternalShareFragment share = (ExternalShareFragment) shown(controller.get().findViewById(R.id.container));
        await(() -> shownNames(share.requireView()).size() == 1);
        row(share.requireView(), 0).performLongClick();
        share.onMenuItemClick(new RoboMenuItem(R.id.action_move_to_trash));
        idle();

        // The activity is recreated while the trash confirmation is pending. Pressing the dialog's
        // confirm button afterwards must still trash the selection made before recreation.
        controller.recreate();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> cloud.server.cloud.names(owner, "TRASH").contains("old.txt"));
    }

    @Test
    public void aLinkStillBeingCheckedWhenTheScreenTurnsOpensInTheTurnedScreen() throws Exception {
        CloudTestSupport cloud = signedIn();
        String link = share(cloud, cloud.server.cloud.addFolder(owner, "ROOT", "Turned"), -1L);
        // The IO scheduler is swapped for a TestScheduler, so the link check cannot finish until
        // triggerActions, which runs only after recreation. The turned activity must then still
        // show the share.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            ActivityController<ExternalShareActivity> controller = Robolectric.buildActivity(ExternalShareActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
            ExternalShareActivity turned = controller.recreate().get();
            io.triggerActions();
            await(() -> turned.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ExternalShareFragment);
        } finally {
            // The handler is reset even when the test fails, so that later tests run on the real
            // IO scheduler.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    @Test
    public void expiredAndMissingSharesShowTheirState() throws Exception {
        CloudTestSupport cloud = signedIn();
        String old = cloud.server.cloud.addFolder(owner, "ROOT", "Old");
        // An expiry one second in the past gives an expired share. The second link points at a
        // hash that was never created, and its screen must list no rows.
        View expired = open(share(cloud, old, System.currentTimeMillis() - 1000));
        TextView expiredState = shown(expired).requireView().findViewById(R.id.empty_state_text);
        await(() -> "This share has expired".contentEquals(expiredState.getText()));

        View missing = open("http://localhost:8085/cloud/link/" + owner + "/nosuchhash");
        TextView missingState = shown(missing).requireView().findViewById(R.id.empty_state_text);
        await(() -> "This share does not exist any more".contentEquals(missingState.getText()));
        assertFalse(shownNames(shown(missing).requireView()).size() > 0);
    }

    @Test
    public void aLinkNoAccountOfTheAppsBrandCanOpenGoesToTheBrowser() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        String link = share(cloud, cloud.server.cloud.addFolder(owner, "ROOT", "Elsewhere"), -1L);
        View container = open(link);
        assertTrue(shown(container) instanceof OpenShareInBrowserFragment);
        shown(container).requireView().findViewById(R.id.open_share_in_browser).performClick();
        // The browser button must start an intent with the same link and a selector in the
        // APP_BROWSER category, so that the link opens in a browser instead of resolving back to
        // this app.
        Intent browser = shadowOf((Activity) container.getContext()).getNextStartedActivity();
        assertEquals(Uri.parse(link), browser.getData());
        assertTrue(browser.getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));
    }
}
