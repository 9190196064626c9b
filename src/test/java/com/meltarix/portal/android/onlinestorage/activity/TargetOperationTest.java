/*
 * Tests the screen that picks a cloud folder or file for another app and for the explorer. Each
 * case builds the account and server content with CloudTestSupport, starts
 * TargetOperationActivity, waits for the list rows, clicks a folder or file, presses insert where
 * a folder is wanted, and waits until the activity is finishing. Only then does it check the
 * server's names or the activity's result. intoDocs replays the intent that the explorer's copy or
 * move action started, so the same folder choice serves both those actions and shares.
 */
package com.meltarix.portal.android.onlinestorage.activity;

import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.android.onlinestorage.CloudTestSupport.row;
import static com.meltarix.portal.android.onlinestorage.CloudTestSupport.shownNames;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.fragment.SmartDriveFragment;
import com.meltarix.portal.android.onlinestorage.module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Job 3 and the copy of job 2: another app's share is uploaded into the folder chosen, another app's
 * request for a file gets the file chosen, and the explorer copies and moves into a folder chosen the same
 * way, its list following the move.
 */
@RunWith(RobolectricTestRunner.class)
public class TargetOperationTest {

    /**
     * Asserts first that the package manager resolves the intent to this activity, so a changed
     * intent filter fails here. It then sets the class explicitly so the built activity receives
     * this same intent.
     */
    private static TargetOperationActivity start(Intent intent) {
        Application application = RuntimeEnvironment.getApplication();
        assertEquals(TargetOperationActivity.class.getName(),
                application.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        intent.setClassName(application, TargetOperationActivity.class.getName());
        return Robolectric.buildActivity(TargetOperationActivity.class, intent).setup().get();
    }

    @Test
    public void uploadsASharedFileAndHandsOutAPickedOne() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        // addFolder returns the new folder's id, which is later compared with the view model's
        // current resource id.
        String docs = cloud.server.cloud.addFolder(cloud.address, "ROOT", "Docs");
        cloud.server.cloud.addFile(cloud.address, "ROOT", "photo.jpg", "image/jpeg", new byte[]{1, 2, 3});
        File shared = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
        Files.write(shared.toPath(), "hi".getBytes());

        TargetOperationActivity add = start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)));
        View list = add.getContainerFragment().requireView();
        // The two rows are Docs and photo.jpg, with Docs at index 0, which the click below relies
        // on.
        await(() -> shownNames(list).size() == 2);
        row(list, 0).performClick();
        // Clicking a folder navigates into it asynchronously. Waiting until the current id equals
        // the Docs id makes sure insert uploads into Docs and not into ROOT.
        await(() -> add.getContainerFragment().getViewModel().getCurrentResourceId().equals(docs));
        add.findViewById(R.id.insertButton).performClick();
        // The activity finishes once the upload is done, so the server's listing is read only
        // after this.
        await(add::isFinishing);
        assertEquals(Arrays.asList("note.txt"), cloud.server.cloud.names(cloud.address, docs));

        // A content request: clicking a file row ends the pick without an insert press.
        TargetOperationActivity pick = start(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE));
        View pickList = pick.getContainerFragment().requireView();
        await(() -> shownNames(pickList).size() == 2);
        // Row 1 is photo.jpg, the file after the Docs folder.
        row(pickList, 1).performClick();
        await(pick::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Uri picked = shadowOf(pick).getResultIntent().getData();
        // The returned URI's authority is the package name plus ".cloud.files", and its last path
        // segment names the downloaded copy under the cache's picked folder. Reading bytes 1, 2, 3
        // back proves the file's content was fetched.
        assertEquals(pick.getPackageName() + ".cloud.files", picked.getAuthority());
        assertArrayEquals(new byte[]{1, 2, 3},
                Files.readAllBytes(new File(new File(pick.getCacheDir(), "picked"), picked.getLastPathSegment()).toPath()));
    }

    @Test
    public void reportsASharedFileThatIsGone() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        cloud.server.cloud.addFile(cloud.address, "ROOT", "photo.jpg", "image/jpeg", new byte[]{1});
        // gone.txt is never written, so the upload has no file to read.
        TargetOperationActivity add = start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.txt"))));
        // One row, photo.jpg, shows the list has loaded before insert is pressed.
        await(() -> shownNames(add.getContainerFragment().requireView()).size() == 1);
        add.findViewById(R.id.insertButton).performClick();
        // The failure shows the cloud_error_loading toast, and ROOT still holds only photo.jpg, so
        // nothing was uploaded.
        await(() -> add.getString(R.string.cloud_error_loading).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("photo.jpg"), cloud.server.cloud.names(cloud.address, "ROOT"));
    }

    @Test
    public void cancelsAPickWhoseDownloadFails() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        cloud.server.cloud.addFile(cloud.address, "ROOT", "photo.jpg", "image/jpeg", new byte[]{1});
        TargetOperationActivity pick = start(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE));
        View list = pick.getContainerFragment().requireView();
        await(() -> shownNames(list).size() == 1);
        // Made unreachable only after the list has loaded, so listing succeeds but downloading the
        // clicked file fails, and the pick ends with RESULT_CANCELED.
        cloud.server.cloud.setReachable(false);
        row(list, 0).performClick();
        await(pick::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pick).getResultCode());
    }

    @Test
    public void copiesIntoTheFolderChosen() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        String docs = cloud.server.cloud.addFolder(cloud.address, "ROOT", "Docs");
        cloud.server.cloud.addFile(cloud.address, "ROOT", "a.txt", "text/plain", "a".getBytes());
        intoDocs(CloudTestSupport.openCloudTab(), R.id.action_copy, docs);
        assertEquals(Arrays.asList("a.txt"), cloud.server.cloud.names(cloud.address, docs));
        // A copy leaves the source in place: ROOT still lists Docs and a.txt.
        assertEquals(Arrays.asList("Docs", "a.txt"), cloud.server.cloud.names(cloud.address, "ROOT"));
    }

    @Test
    public void movesIntoTheFolderChosenAndTheListFollows() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        String docs = cloud.server.cloud.addFolder(cloud.address, "ROOT", "Docs");
        cloud.server.cloud.addFile(cloud.address, "ROOT", "a.txt", "text/plain", "a".getBytes());
        SmartDriveFragment explorer = CloudTestSupport.openCloudTab();
        intoDocs(explorer, R.id.action_move, docs);
        assertEquals(Arrays.asList("a.txt"), cloud.server.cloud.names(cloud.address, docs));
        // The explorer refreshes on its own after a move; waiting until only Docs is shown proves
        // that a.txt left its list.
        await(() -> shownNames(explorer.requireView()).equals(Arrays.asList("Docs")));
    }

    /** The explorer's copy or move of its second row, into Docs chosen on the target screen. */
    private static void intoDocs(SmartDriveFragment explorer, int action, String docs) {
        View root = explorer.requireView();
        // Rows are Docs then a.txt, so row 1 is the file acted on.
        await(() -> shownNames(root).size() == 2);
        row(root, 1).performLongClick();
        // A long click selects the row, and the menu item then acts on that selection.
        explorer.onMenuItemClick(new RoboMenuItem(action));
        // Robolectric records the activity started for a result instead of running it; the
        // recorded intent is replayed into a new TargetOperationActivity below. If the action
        // started nothing, this call yields null and the access throws.
        Intent intent = shadowOf(explorer.requireActivity()).getNextStartedActivityForResult().intent;
        TargetOperationActivity target = Robolectric.buildActivity(TargetOperationActivity.class, intent).setup().get();
        View list = target.getContainerFragment().requireView();
        await(() -> shownNames(list).size() == 2);
        // Row 0 of the target list is Docs; from here the steps match the share case in the first
        // test.
        row(list, 0).performClick();
        await(() -> target.getContainerFragment().getViewModel().getCurrentResourceId().equals(docs));
        target.findViewById(R.id.insertButton).performClick();
        await(target::isFinishing);
    }
}
