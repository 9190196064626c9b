/*
 * Checks the shares list the explorer opens: a share that hasn't expired is listed under "Active",
 * an expired one under "Expired", and an unshared file is not listed at all. A selected share is
 * stopped through the list's toolbar and a confirmation dialog, and the server then has no share
 * for that file. Rows are read through texts, which forces a layout pass each time it is called,
 * so the await loops see rows bound after each asynchronous load.
 */
package com.meltarix.portal.android.onlinestorage.shares;

import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.Waits.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.fragment.SmartDriveFragment;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.shares.list.SharesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 6: my shares, active and expired under their sections, and stopping selected ones.
 */
@RunWith(RobolectricTestRunner.class)
public class InternalSharesTest {

    @Test
    public void listsActiveAndExpiredSharesAndStopsSelectedOnes() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        // Only plan and old are shared below; private.txt never gets a share, so it must be
        // missing from the list, which then holds two section headers and two shares.
        String plan = cloud.server.cloud.addFile(cloud.address, "ROOT", "plan.pdf", "application/pdf", new byte[1]);
        String old = cloud.server.cloud.addFile(cloud.address, "ROOT", "old.txt", "text/plain", new byte[1]);
        cloud.server.cloud.addFile(cloud.address, "ROOT", "private.txt", "text/plain", new byte[1]);
        // As the first assertion checks, the share added with -1L is listed under "Active" and the
        // one added with 1000L under "Expired".
        cloud.server.cloud.addShare(cloud.address, plan, -1L);
        cloud.server.cloud.addShare(cloud.address, old, 1000L);

        SmartDriveFragment explorer = CloudTestSupport.openCloudTab();
        Toolbar toolbar = explorer.requireView().findViewById(R.id.cloud_toolbar);
        ((MenuBuilder) toolbar.getMenu()).performItemAction(toolbar.getMenu().getItem(2), 0);
        // Performing the toolbar item at index 2 starts an activity; Robolectric records its
        // intent, and that intent is used to build the SharesActivity.
        SharesActivity shares = Robolectric.buildActivity(SharesActivity.class,
                shadowOf(explorer.requireActivity()).getNextStartedActivity()).setup().get();
        RecyclerView list = shares.findViewById(R.id.resource_list);
        // The shares load asynchronously, so the test polls until four rows (two headers, two
        // files) are laid out before comparing their order.
        await(() -> texts(list).size() == 4);
        assertEquals(Arrays.asList("Active", "plan.pdf", "Expired", "old.txt"), texts(list));

        // Child 0 is the "Active" header, so child 1 is the plan.pdf row; the long click selects
        // it before the toolbar action runs.
        list.getChildAt(1).performLongClick();
        Toolbar sharesToolbar = shares.findViewById(R.id.cloud_toolbar);
        ((MenuBuilder) sharesToolbar.getMenu()).performItemAction(sharesToolbar.getMenu().getItem(0), 0);
        // Running the main looper shows the confirmation dialog, so getLatestDialog returns it
        // rather than null or an older dialog.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list is compared as a whole: once its only share is stopped, the "Active" header
        // disappears too, leaving ["Expired", "old.txt"].
        await(() -> texts(list).equals(Arrays.asList("Expired", "old.txt")));
        assertNull(cloud.server.cloud.share(cloud.address, plan));
    }

    /**
     * Measures and lays out the list at a fixed 480 by 4000 pixels, tall enough for every row in
     * this test, because a RecyclerView only has children after a layout pass. A row with a
     * file_entry_name view gives that view's text; any other row must itself be a TextView, such
     * as a section header, or the cast throws.
     */
    private static List<String> texts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = child.findViewById(R.id.file_entry_name);
            texts.add((name != null ? name : (TextView) child).getText().toString());
        }
        return texts;
    }
}
