package com.meltarix.portal.android.onlinestorage.mediabrowser;

import static com.meltarix.portal.Waits.idle;
import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.mediabrowser.mediadetail.MediaDetailFragment;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineTest;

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
 * Job 4: a photo tapped in the timeline opens in the media viewer, which moves it to the trash and
 * goes on with the next one (the timeline shows the photos left), and shows its details, where its
 * description and name are changed (the viewer shows the new name after Back).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaBrowserTest {

    @Test
    public void opensThePhotoTappedAndTrashesIt() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        cloud.server.cloud.addMedia(cloud.address, "ROOT", "older.jpg", "image/jpeg", 1_000_000_000_000L);
        cloud.server.cloud.addMedia(cloud.address, "ROOT", "newer.jpg", "image/jpeg", 1_000_090_000_000L);

        View timeline = TimelineTest.openTimeline().requireView();
        await(() -> TimelineTest.shown(timeline).contains("older.jpg"));
        RecyclerView grid = timeline.findViewById(R.id.recycler_view);
        grid.getChildAt(TimelineTest.shown(timeline).indexOf("older.jpg")).performClick();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MediaBrowserActivity viewer = Robolectric.buildActivity(MediaBrowserActivity.class, intent).setup().get();
        await(() -> "older.jpg".contentEquals(viewer.getTitle()));
        shadowOf(viewer).clickMenuItem(R.id.action_move_to_trash);
        await(() -> "newer.jpg".contentEquals(viewer.getTitle()));
        assertEquals(Collections.singletonList("older.jpg"), cloud.server.cloud.names(cloud.address, "TRASH"));
        await(() -> !TimelineTest.shown(timeline).contains("older.jpg"));
        assertEquals(Arrays.asList("newer.jpg"), TimelineTest.shown(timeline).subList(1, 2));
    }

    @Test
    public void showsAPhotosDetailsAndEditsItsDescriptionAndName() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        String holidays = cloud.server.cloud.addFolder(cloud.address, "ROOT", "Holidays");
        String tram = cloud.server.cloud.addMedia(cloud.address, holidays, "tram.jpg", "image/jpeg", 1_000_000_000_000L);
        cloud.server.cloud.setPlace(cloud.address, tram, "Portugal", null, "Lisboa", null, null);

        View timeline = TimelineTest.openTimeline().requireView();
        await(() -> TimelineTest.shown(timeline).contains("tram.jpg"));
        ((RecyclerView) timeline.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MediaBrowserActivity viewer = Robolectric.buildActivity(MediaBrowserActivity.class, intent).setup().get();
        await(() -> "tram.jpg".contentEquals(viewer.getTitle()));
        shadowOf(viewer).clickMenuItem(R.id.action_media_details);
        idle();

        View details = viewer.getSupportFragmentManager().findFragmentByTag(MediaDetailFragment.TAG).requireView();
        await(() -> aspects(details).contains("Lisboa, Portugal"));
        assertTrue(aspects(details).contains("Holidays"));
        ((EditText) details.findViewById(R.id.resource_description)).setText("The old tram");
        await(() -> "The old tram".equals(cloud.server.cloud.description(cloud.address, tram)));

        ((ViewGroup) details.findViewById(R.id.ctrAspects)).getChildAt(1).performClick();
        idle();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(rename).setText("lisbon tram.jpg");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> cloud.server.cloud.names(cloud.address, holidays).contains("lisbon tram.jpg"));
        await(() -> aspects(details).get(1).startsWith("lisbon tram.jpg"));
        viewer.onBackPressed();
        await(() -> "lisbon tram.jpg".contentEquals(viewer.getTitle()));
    }

    /** The field of a dialog that asks for a name. */
    public static EditText editText(AlertDialog dialog) {
        return findEditText(dialog.getWindow().getDecorView());
    }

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

    private static List<String> aspects(View details) {
        ViewGroup aspects = details.findViewById(R.id.ctrAspects);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < aspects.getChildCount(); i++) {
            shown.add(((TextView) aspects.getChildAt(i).findViewById(R.id.aspect_value)).getText().toString());
        }
        return shown;
    }
}
