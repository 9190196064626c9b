/*
 * Drives the cloud tab's photo timeline end to end against the test cloud server set up by
 * CloudTestSupport, reading what the grid shows as plain strings. openTimeline taps the toolbar
 * item and returns the fragment placed in the host container, and shown measures and lays out the
 * grid so its rows exist as views and can be read in order. The tests seed media on the server
 * with fixed timestamps from at, then act through long clicks, menu item ids, activity results and
 * started intents. intoFolder runs the target screen that a move or copy starts, up to its finish.
 * The last test calls the repository directly on a background executor.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline;

import static com.meltarix.portal.Waits.idle;
import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.activity.ResourceBrowserActivity;
import com.meltarix.portal.android.onlinestorage.activity.TargetOperationActivity;
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccount;
import com.meltarix.portal.android.onlinestorage.fragment.SmartDriveFragment;
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;
import com.meltarix.portal.android.onlinestorage.mediabrowser.MediaBrowserTest;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.ui.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;


/**
 * Job 1: the cloud tab's photo timeline, under its own toolbar with its title and grouped by day, its actions on a
 * selected photo (a name in use said so, a move followed) and the upload button, which uploads the photo picked; a
 * load that failed offline done again when the network is back; a photo's thumbnail; and the sync point the timeline
 * syncs from.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    /**
     * Moves or copies (action) the timeline's first photo into the folder, the first row of the
     * target screen that the action starts.
     */
    private static void intoFolder(TimelineFragment timeline, int action, String folder) {
        ((RecyclerView) timeline.requireView().findViewById(R.id.recycler_view)).getChildAt(1).performLongClick();
        // Child 0 of the grid is the day header, so the long click above selects the first photo
        // cell; the menu action then starts the target screen for a result, and its intent is
        // replayed in a real TargetOperationActivity.
        timeline.onMenuItemClick(new RoboMenuItem(action));
        Intent intent = shadowOf(timeline.requireActivity()).getNextStartedActivityForResult().intent;
        TargetOperationActivity target = Robolectric.buildActivity(TargetOperationActivity.class, intent).setup().get();
        View list = target.getContainerFragment().requireView();
        // The root listing holds two rows here: the target folder and the photo itself. The test
        // waits for both so that row 0 exists before it is clicked.
        await(() -> CloudTestSupport.shownNames(list).size() == 2);
        CloudTestSupport.row(list, 0).performClick();
        // Insert is pressed only once the screen has entered the folder, so the operation is aimed
        // at the folder and not at the root.
        await(() -> target.getContainerFragment().getViewModel().getCurrentResourceId().equals(folder));
        target.findViewById(R.id.insertButton).performClick();
        await(target::isFinishing);
    }

    /**
     * Builds epoch millis in the default time zone for a fixed month and year. clear() first
     * zeroes seconds, milliseconds and every other field, so equal arguments always give equal
     * values. For example, at(1, 23, 30) and at(2, 0, 30) are one hour apart yet fall on different
     * days, which tests the grouping by day.
     */
    private static long at(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.JUNE, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    /**
     * Opens a fresh cloud tab first, then the timeline from it.
     */
    public static TimelineFragment openTimeline() {
        return openTimeline(CloudTestSupport.openCloudTab());
    }

    /** "Photos" in the cloud tab's toolbar. */
    public static TimelineFragment openTimeline(SmartDriveFragment explorer) {
        // The toolbar item is run as a tap would run it; idle() then lets the fragment transaction
        // commit, so that the host container already holds the timeline when it is looked up.
        Toolbar toolbar = explorer.requireView().findViewById(R.id.cloud_toolbar);
        ((MenuBuilder) toolbar.getMenu()).performItemAction(toolbar.getMenu().getItem(6), 0);
        idle();
        return (TimelineFragment) explorer.getParentFragmentManager().findFragmentById(R.id.hostContainer);
    }

    /** What the grid shows: "# " and a day's header, a photo's name, or the closing count. */
    public static List<String> shown(View root) {
        RecyclerView grid = root.findViewById(R.id.recycler_view);
        // A RecyclerView has no child views until it is measured and laid out. A fixed 480 by 4000
        // pixel area is enough for every row these tests seed to be bound, and calling this again
        // picks up rows that changed since the last call.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        List<String> shown = new ArrayList<>();
        // Children are read in layout order, so an index in the returned list is also the grid
        // child index, which the tests rely on when they pass indexOf to getChildAt.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            TextView date = child.findViewById(R.id.section_date);
            // Rows carrying a section date are day headers; a bare TextView is the closing count;
            // anything else is a photo cell, read through its content description, which gives
            // "null" when that is unset.
            if (date != null) {
                shown.add("# " + date.getText());
            } else if (child instanceof TextView) {
                shown.add(((TextView) child).getText().toString());
            } else {
                shown.add(String.valueOf(child.getContentDescription()));
            }
        }
        return shown;
    }

    @Test
    public void showsThePhotosByDayAndTrashesASelectedOne() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        // late.jpg at 23:30 on day 1 and early.mp4 at 00:30 on day 2 are close in time but belong
        // to different days. notes.txt is added with addFile, not addMedia, and is expected not to
        // appear in the grid.
        String camera = cloud.server.cloud.addFolder(cloud.address, "ROOT", "Camera");
        cloud.server.cloud.addMedia(cloud.address, camera, "late.jpg", "image/jpeg", at(1, 23, 30));
        cloud.server.cloud.addMedia(cloud.address, camera, "early.mp4", "video/mp4", at(2, 0, 30));
        cloud.server.cloud.addMedia(cloud.address, "ROOT", "noon.jpg", "image/jpeg", at(2, 12, 0));
        cloud.server.cloud.addFile(cloud.address, "ROOT", "notes.txt", "text/plain", new byte[3]);

        TimelineFragment timeline = openTimeline();
        View root = timeline.requireView();
        Toolbar toolbar = root.findViewById(R.id.cloud_toolbar);
        assertTrue(toolbar.isShown());
        assertEquals(timeline.getString(R.string.cloud_drawer_menu_photos), toolbar.getTitle());
        // Six rows are expected: day 2's header, noon.jpg and early.mp4 (newest first), day 1's
        // header, late.jpg, and the count of 3. notes.txt is not counted.
        await(() -> shown(root).size() == 6);
        java.text.DateFormat format = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG);
        assertEquals(Arrays.asList("# " + format.format(at(2, 12, 0)), "noon.jpg", "early.mp4",
                "# " + format.format(at(1, 23, 30)), "late.jpg", "3 photos and videos"), shown(root));

        RecyclerView grid = root.findViewById(R.id.recycler_view);
        // Child 2 is early.mp4. After it is trashed, five rows remain and the Camera folder holds
        // only late.jpg.
        grid.getChildAt(2).performLongClick();
        assertTrue(timeline.onMenuItemClick(new RoboMenuItem(R.id.action_move_to_trash)));
        await(() -> shown(root).size() == 5);
        assertEquals(Arrays.asList("late.jpg"), cloud.server.cloud.names(cloud.address, camera));

        // The upload button opens a chooser for a result. The test answers with a file it writes
        // into the app's files dir, and the host must then start TargetOperationActivity with
        // operation "add" and that single Uri in EXTRA_STREAM.
        root.findViewById(R.id.fab_timeline_action_upload).performClick();
        Activity host = timeline.requireActivity();
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File photo = new File(host.getFilesDir(), "beach.jpg");
        Files.write(photo.toPath(), new byte[]{4, 5, 6});
        Intent picked = new Intent().setData(Uri.fromFile(photo));
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, picked);
        Intent upload = shadowOf(host).getNextStartedActivity();
        assertEquals(TargetOperationActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("add", upload.getStringExtra("operation"));
        assertEquals(Arrays.asList(Uri.fromFile(photo)), upload.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        TargetOperationActivity target = Robolectric.buildActivity(TargetOperationActivity.class, upload).setup().get();
        // The insert button is pressed only after the target screen's container fragment has its
        // view, otherwise the click would find no folder to upload into.
        await(() -> target.getContainerFragment() != null && target.getContainerFragment().getView() != null);
        target.findViewById(R.id.insertButton).performClick();
        await(target::isFinishing);
        assertTrue(cloud.server.cloud.names(cloud.address, "ROOT").contains("beach.jpg"));

        // Back leads to the files; the timeline opened again lists the upload.
        host.onBackPressed();
        // idle() lets the back navigation finish, so that getCurrentMainFragment returns the files
        // fragment that the timeline is reopened from.
        idle();
        View again = openTimeline((SmartDriveFragment) ((HostActivity) host).getCurrentMainFragment()).requireView();
        await(() -> shown(again).contains("beach.jpg"));
    }

    @Test
    public void saysSoWhenAPhotoIsRenamedToANameInUse() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        cloud.server.cloud.addMedia(cloud.address, "ROOT", "a.jpg", "image/jpeg", at(3, 9, 0));
        cloud.server.cloud.addMedia(cloud.address, "ROOT", "b.jpg", "image/jpeg", at(4, 9, 0));
        TimelineFragment timeline = openTimeline();
        View root = timeline.requireView();
        await(() -> shown(root).contains("a.jpg"));

        ((RecyclerView) root.findViewById(R.id.recycler_view)).getChildAt(shown(root).indexOf("a.jpg")).performLongClick();
        timeline.onMenuItemClick(new RoboMenuItem(R.id.action_rename));
        idle();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        // Renaming a.jpg to b.jpg clashes with the existing photo, so the expected result is a
        // snackbar with the name-conflict text, not a rename.
        MediaBrowserTest.editText(rename).setText("b.jpg");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView message = waitFor(() -> root.findViewById(R.id.snackbar_text));
        assertEquals(timeline.getString(R.string.cloud_name_conflict), message.getText().toString());
    }

    @Test
    public void followsAPhotoMovedFromIt() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        String album = cloud.server.cloud.addFolder(cloud.address, "ROOT", "Album");
        cloud.server.cloud.addMedia(cloud.address, "ROOT", "a.jpg", "image/jpeg", at(3, 9, 0));
        TimelineFragment timeline = openTimeline();
        View root = timeline.requireView();
        await(() -> shown(root).contains("a.jpg"));
        intoFolder(timeline, R.id.action_move, album);
        Activity host = timeline.requireActivity();

        // With no refresh, "Show in folder" leads to the photo's new folder.
        await(() -> {
            // The menu click is repeated on each poll because each check reads the next started
            // activity. The wait ends once "Show in folder" opens the browser on the album's id,
            // that is, once the timeline knows the photo's new folder without being refreshed.
            timeline.onMenuItemClick(new RoboMenuItem(R.id.action_show_in_folder));
            return album.equals(shadowOf(host).getNextStartedActivity().getStringExtra(ResourceBrowserActivity.EXTRA_RESOURCE_ID));
        });
    }

    @Test
    public void copiesAPhotoUnderAFreeNameIntoAFolderHoldingItsName() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        String album = cloud.server.cloud.addFolder(cloud.address, "ROOT", "Album");
        // The album already holds a file named a.jpg, so copying the root's a.jpg into it must
        // pick the free name "a (1).jpg" instead of failing or overwriting.
        cloud.server.cloud.addFile(cloud.address, album, "a.jpg", "text/plain", new byte[]{1});
        cloud.server.cloud.addMedia(cloud.address, "ROOT", "a.jpg", "image/jpeg", at(3, 9, 0));
        TimelineFragment timeline = openTimeline();
        View root = timeline.requireView();
        await(() -> shown(root).contains("a.jpg"));
        intoFolder(timeline, R.id.action_copy, album);
        assertTrue(cloud.server.cloud.names(cloud.address, album).contains("a (1).jpg"));
    }

    @Test
    public void fillsOnceTheNetworkIsBack() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        cloud.server.cloud.addMedia(cloud.address, "ROOT", "a.jpg", "image/jpeg", at(3, 9, 0));
        SmartDriveFragment explorer = CloudTestSupport.openCloudTab();
        // The files list is loaded while online first, so that the account and tab are ready. The
        // active network info is kept so that it can be restored later.
        await(() -> CloudTestSupport.shownNames(explorer.requireView()).size() == 1);
        ConnectivityManager connectivity = explorer.requireContext().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The device is shown as offline and the server is made unreachable at the same time, so
        // the timeline's first load fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        cloud.server.cloud.setReachable(false);
        TimelineFragment timeline = openTimeline(explorer);
        TextView state = timeline.requireView().findViewById(R.id.empty_state_title);
        await(() -> {
            // The main looper's clock is advanced 100 ms on each poll, so that delayed work posted
            // by the failed load runs and the failure state can appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return state.isShown() && timeline.getString(R.string.cloud_content_load_failure).contentEquals(state.getText());
        });

        // The network comes back, as the system tells the app.
        cloud.server.cloud.setReachable(true);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Each registered NetworkCallback gets onAvailable, as the system would call it. The
        // timeline must reload from this alone, without the test reopening it.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        await(() -> shown(timeline.requireView()).contains("a.jpg"));
    }

    @Test
    public void showsAPhotosThumbnail() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 8 by 8 PNG gives the thumbnail loader real image bytes to decode. It is added as
        // a plain file with an image type, not through addMedia.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        cloud.server.cloud.addFile(cloud.address, "ROOT", "sun.png", "image/png", png.toByteArray());

        View root = openTimeline().requireView();
        await(() -> shown(root).contains("sun.png"));
        RecyclerView grid = root.findViewById(R.id.recycler_view);
        await(() -> {
            // Re-laying out the grid on each poll lets the bound cell pick up the decoded bitmap;
            // child 1 is the first cell after the header.
            shown(root);
            return ((ImageView) grid.getChildAt(1).findViewById(R.id.thumbnail)).getDrawable() instanceof BitmapDrawable;
        });
    }

    @Test
    public void aCellReboundToAVideoWhileItsPhotoLoadsKeepsThePlaceholder() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        cloud.server.cloud.addFile(cloud.address, "ROOT", "sun.png", "image/png", png.toByteArray());
        cloud.server.cloud.addMedia(cloud.address, "ROOT", "clip.mp4", "video/mp4", at(3, 9, 0));
        View root = openTimeline().requireView();
        await(() -> shown(root).contains("sun.png") && shown(root).contains("clip.mp4"));
        RecyclerView grid = root.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = grid.getAdapter();
        int sun = shown(root).indexOf("sun.png");
        int clip = shown(root).indexOf("clip.mp4");
        // Cells of a size the grid's own don't have, so their loads find no finished thumbnail to reuse.
        RecyclerView.ViewHolder cell = adapter.createViewHolder(grid, adapter.getItemViewType(sun));
        RecyclerView.ViewHolder other = adapter.createViewHolder(grid, adapter.getItemViewType(sun));
        for (RecyclerView.ViewHolder holder : Arrays.asList(cell, other)) {
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(53, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(53, View.MeasureSpec.EXACTLY));
            holder.itemView.layout(0, 0, 53, 53);
        }
        // cell is bound to the photo and at once rebound to the video, while other is bound to the
        // photo alone. Once other shows a bitmap, the photo's load has finished, and cell must
        // still show no bitmap, meaning that the late result did not land in a cell that now shows
        // the video.
        adapter.bindViewHolder(cell, sun);
        adapter.bindViewHolder(cell, clip);
        adapter.bindViewHolder(other, sun);
        await(() -> ((ImageView) other.itemView.findViewById(R.id.thumbnail)).getDrawable() instanceof BitmapDrawable);
        assertFalse(((ImageView) cell.itemView.findViewById(R.id.thumbnail)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void syncsOnlyWhenTheServersSyncPointMoved() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        cloud.server.cloud.addMedia(cloud.address, "ROOT", "a.jpg", "image/jpeg", at(3, 9, 0));
        OnlineStorageAccount account = ComponentProvider.getApplicationComponent().getOnlineStorageAccountManager()
                .getSelectedAccount();
        TimelineRepository repository = ComponentProvider.getApplicationComponent().getTimelineRepository();

        // Every repository call runs on one background thread, and each get() blocks, so the calls
        // run strictly one after another.
        ExecutorService io = Executors.newSingleThreadExecutor();
        // The first sync reports true, the second reports false while nothing has changed on the
        // server, and after b.jpg is added a sync reports true again.
        assertTrue(io.submit(() -> repository.sync(account)).get());
        assertFalse(io.submit(() -> repository.sync(account)).get());
        cloud.server.cloud.addMedia(cloud.address, "ROOT", "b.jpg", "image/jpeg", at(4, 9, 0));
        assertTrue(io.submit(() -> repository.sync(account)).get());
        assertEquals(5, io.submit(() -> repository.getCachedTimeline(account.getAccountId())).get().size());
        io.shutdown();
    }
}
