/*
 * Tests the media viewer opened from the timeline, using TimelineTest to open the timeline and
 * read the entries it shows. Each test seeds the test cloud, opens a photo with open, acts through
 * tapInToolbar or the detail aspects, and checks both the screens and the cloud. Activities
 * started for a result are built by hand from the recorded intent, and their result is passed back
 * to the viewer with receiveResult. For that reason a picker must finish before its result is
 * passed back.
 */
package com.meltarix.portal.android.onlinestorage.mediabrowser;

import static com.meltarix.portal.Waits.idle;
import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.activity.TargetOperationActivity;
import com.meltarix.portal.android.onlinestorage.mediabrowser.mediadetail.MediaDetailFragment;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource;
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineTest;
import com.meltarix.portal.android.onlinestorage.shares.picker.SharingPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


/**
 * Job 4: a photo tapped in the timeline opens in the media viewer, under a toolbar with its name and
 * menu, which shares it, moves it to the trash and goes on with the next one (the timeline shows the
 * photos left), and shows its details, where its description and name are changed and it is moved to
 * another folder (the viewer shows the new name or folder after Back).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaBrowserTest {

    @Test
    public void opensThePhotoTappedAndTrashesIt() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        // The second timestamp is 90,000,000 ms, 25 hours, after the first, so the two photos fall
        // on different days.
        cloud.server.cloud.addMedia(cloud.address, "ROOT", "older.jpg", "image/jpeg", 1_000_000_000_000L);
        cloud.server.cloud.addMedia(cloud.address, "ROOT", "newer.jpg", "image/jpeg", 1_000_090_000_000L);

        View timeline = TimelineTest.openTimeline().requireView();
        await(() -> TimelineTest.shown(timeline).contains("older.jpg"));
        MediaBrowserActivity viewer = open(timeline, "older.jpg");
        // Trashing moves the file into the cloud's TRASH and moves the viewer on to the next
        // photo, newer.jpg.
        tapInToolbar(viewer, R.string.cloud_menu_move_to_trash);
        await(() -> "newer.jpg".contentEquals(toolbar(viewer).getTitle()));
        assertEquals(Collections.singletonList("older.jpg"), cloud.server.cloud.names(cloud.address, "TRASH"));
        await(() -> !TimelineTest.shown(timeline).contains("older.jpg"));
        // The second entry shown is now newer.jpg.
        assertEquals(Arrays.asList("newer.jpg"), TimelineTest.shown(timeline).subList(1, 2));
    }

    @Test
    public void sharesThePhotoShown() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        cloud.server.cloud.addMedia(cloud.address, "ROOT", "tram.jpg", "image/jpeg", 1_000_000_000_000L);
        View timeline = TimelineTest.openTimeline().requireView();
        await(() -> TimelineTest.shown(timeline).contains("tram.jpg"));
        MediaBrowserActivity viewer = open(timeline, "tram.jpg");
        tapInToolbar(viewer, R.string.cloud_menu_create_share);
        // Sharing starts SharingPickerActivity for a result, with the photo as its "resource"
        // extra.
        Intent share = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(SharingPickerActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("tram.jpg", share.<Resource>getParcelableExtra("resource").getName());
    }

    @Test
    public void movesAPhotoFromItsDetails() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        String holidays = cloud.server.cloud.addFolder(cloud.address, "ROOT", "Holidays");
        cloud.server.cloud.addMedia(cloud.address, "ROOT", "tram.jpg", "image/jpeg", 1_000_000_000_000L);
        View timeline = TimelineTest.openTimeline().requireView();
        await(() -> TimelineTest.shown(timeline).contains("tram.jpg"));
        MediaBrowserActivity viewer = open(timeline, "tram.jpg");
        View details = details(viewer);
        // Waits for the folder aspect, which reads "/" while the photo sits in the root.
        await(() -> aspects(details).contains("/"));

        ((ViewGroup) details.findViewById(R.id.ctrAspects)).getChildAt(3).performClick();
        // Clicking the aspect at index 3 starts the move picker for a result, and idle lets that
        // start be recorded.
        idle();
        Intent move = shadowOf(viewer).getNextStartedActivityForResult().intent;
        // The picker is built from the recorded intent, since Robolectric records started
        // activities rather than launching them.
        TargetOperationActivity target = Robolectric.buildActivity(TargetOperationActivity.class, move).setup().get();
        View list = target.getContainerFragment().requireView();
        await(() -> CloudTestSupport.shownNames(list).contains("Holidays"));
        CloudTestSupport.row(list, CloudTestSupport.shownNames(list).indexOf("Holidays")).performClick();
        // The click opens Holidays. Insert is pressed only once that folder is current, or the
        // photo would go to the wrong folder.
        await(() -> target.getContainerFragment().getViewModel().getCurrentResourceId().equals(holidays));
        target.findViewById(R.id.insertButton).performClick();
        await(target::isFinishing);
        // The picker's result is passed to the viewer by hand, and the viewer then performs the
        // move.
        shadowOf(viewer).receiveResult(move, shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
        assertEquals(Collections.singletonList("tram.jpg"), cloud.server.cloud.names(cloud.address, holidays));
        await(() -> aspects(details).contains("Holidays"));

        // Back closes the details and shows the toolbar again with the same title. Details opened
        // again still show the new folder.
        viewer.onBackPressed();
        idle();
        assertTrue(toolbar(viewer).isShown());
        assertEquals("tram.jpg", toolbar(viewer).getTitle().toString());
        View again = details(viewer);
        await(() -> aspects(again).contains("Holidays"));
    }

    @Test
    public void showsAPhotosDetailsAndEditsItsDescriptionAndName() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        String holidays = cloud.server.cloud.addFolder(cloud.address, "ROOT", "Holidays");
        String tram = cloud.server.cloud.addMedia(cloud.address, holidays, "tram.jpg", "image/jpeg", 1_000_000_000_000L);
        // Only the city and country are set, and the details show them as "Lisboa, Portugal".
        cloud.server.cloud.setPlace(cloud.address, tram, "Portugal", null, "Lisboa", null, null);

        View timeline = TimelineTest.openTimeline().requireView();
        await(() -> TimelineTest.shown(timeline).contains("tram.jpg"));
        MediaBrowserActivity viewer = open(timeline, "tram.jpg");
        View details = details(viewer);
        await(() -> aspects(details).contains("Lisboa, Portugal"));
        assertTrue(aspects(details).contains("Holidays"));
        ((EditText) details.findViewById(R.id.resource_description)).setText("The old tram");
        // Setting the text alone sends the description to the cloud; no save button is pressed.
        await(() -> "The old tram".equals(cloud.server.cloud.description(cloud.address, tram)));

        ((ViewGroup) details.findViewById(R.id.ctrAspects)).getChildAt(1).performClick();
        // The aspect at index 1, the name, opens a rename dialog.
        idle();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(rename).setText("lisbon tram.jpg");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> cloud.server.cloud.names(cloud.address, holidays).contains("lisbon tram.jpg"));
        // The name aspect shows the new name, and after Back the toolbar title does too.
        await(() -> aspects(details).get(1).startsWith("lisbon tram.jpg"));
        viewer.onBackPressed();
        await(() -> "lisbon tram.jpg".contentEquals(toolbar(viewer).getTitle()));
    }

    /** Taps the photo in the timeline; the viewer opens at it, its name in the toolbar. */
    private static MediaBrowserActivity open(View timeline, String name) {
        ((RecyclerView) timeline.findViewById(R.id.recycler_view)).getChildAt(TimelineTest.shown(timeline).indexOf(name))
                .performClick();
        // The row is clicked at the index its name has in TimelineTest.shown, which assumes the
        // shown list and the RecyclerView's children line up. The viewer is then built from the
        // intent the application recorded.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MediaBrowserActivity viewer = Robolectric.buildActivity(MediaBrowserActivity.class, intent).setup().get();
        await(() -> name.contentEquals(toolbar(viewer).getTitle()));
        return viewer;
    }

    /** "Details" in the viewer's toolbar. */
    private static View details(MediaBrowserActivity viewer) {
        tapInToolbar(viewer, R.string.cloud_media_details);
        // The details appear as the fragment under MediaDetailFragment.TAG in the viewer's
        // fragment manager.
        return viewer.getSupportFragmentManager().findFragmentByTag(MediaDetailFragment.TAG).requireView();
    }

    private static Toolbar toolbar(Activity screen) {
        return screen.findViewById(R.id.cloud_toolbar);
    }

    /** Taps the item of the screen's toolbar that has the title given, where the toolbar is on screen. */
    public static void tapInToolbar(Activity screen, int title) {
        Toolbar toolbar = toolbar(screen);
        assertTrue(toolbar.isShown());
        Menu menu = toolbar.getMenu();
        // Polls because the menu may be filled after the screen appears, returning null while no
        // item matches. Titles are compared with contentEquals because they are CharSequences.
        MenuItem item = waitFor(() -> {
            for (int i = 0; i < menu.size(); i++) {
                if (screen.getString(title).contentEquals(menu.getItem(i).getTitle())) {
                    return menu.getItem(i);
                }
            }
            return null;
        });
        // The lookup also finds hidden items, so visibility is asserted before the action runs.
        assertTrue(item.isVisible());
        ((MenuBuilder) menu).performItemAction(item, 0);
        idle();
    }

    /** The field of a dialog that asks for a name. */
    public static EditText editText(AlertDialog dialog) {
        // Searches the dialog's whole window, since the name field is not reached through a known
        // id.
        return findEditText(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order that returns the first EditText it finds, or null if there
     * is none.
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
     * Collects the value text of each aspect row in child order. The tests rely on index 1 being
     * the name and index 3 opening the move.
     */
    private static List<String> aspects(View details) {
        ViewGroup aspects = details.findViewById(R.id.ctrAspects);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < aspects.getChildCount(); i++) {
            shown.add(((TextView) aspects.getChildAt(i).findViewById(R.id.aspect_value)).getText().toString());
        }
        return shown;
    }
}
