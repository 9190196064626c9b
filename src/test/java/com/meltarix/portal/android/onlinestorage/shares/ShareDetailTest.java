/*
 * Walks through a link share of one file, from creation to stopping. A long click and the
 * create-share action open ShareDetailActivity, which shows the share's URL once the server has
 * created it. An invalid PIN blocks leaving the screen behind a dialog, while a valid one is saved
 * to the server on back. The explorer then marks the file as shared, the edit-share action reopens
 * the detail with the stored PIN, and stopping after a positive confirmation removes the share but
 * keeps the file.
 */
package com.meltarix.portal.android.onlinestorage.shares;

import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.Waits.idle;
import static com.meltarix.portal.android.onlinestorage.CloudTestSupport.row;
import static com.meltarix.portal.android.onlinestorage.CloudTestSupport.shownNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.fragment.SmartDriveFragment;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.shares.detail.ShareDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 5: a file is shared by link from the explorer; the PIN rule guards leaving the screen; the
 * share is opened again and stopped after confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDetailTest {

    @Test
    public void sharesAFileWithAPinAndStopsSharing() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        // Only one file exists, so the await below can wait for a list of size one and row 0 is
        // plan.pdf.
        String plan = cloud.server.cloud.addFile(cloud.address, "ROOT", "plan.pdf", "application/pdf", new byte[3]);
        SmartDriveFragment explorer = CloudTestSupport.openCloudTab();
        View root = explorer.requireView();
        await(() -> shownNames(root).size() == 1);

        row(root, 0).performLongClick();
        // The menu action is called directly with a RoboMenuItem carrying the id, so it doesn't
        // depend on where the toolbar places the item.
        explorer.onMenuItemClick(new RoboMenuItem(R.id.action_create_share));
        idle();
        // The detail screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult, not getNextStartedActivity.
        Intent share = shadowOf(explorer.requireActivity()).getNextStartedActivityForResult().intent;
        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class, share).setup().get();
        TextView url = detail.findViewById(R.id.share_url);
        // The URL view stays empty until the share has been created on the server, so the test
        // polls for any text.
        await(() -> url.getText().length() > 0);
        // The share id is only known after creation; the expected URL is the server's link path
        // followed by that id.
        String shareId = (String) cloud.server.cloud.share(cloud.address, plan).get("shareId");
        assertEquals("http://localhost:8085/cloud/link/" + shareId, url.getText().toString());

        EditText pin = detail.findViewById(R.id.share_pin);
        // In this test a two-digit PIN sets an error on the field at once, while the four-digit
        // PIN below is accepted.
        pin.setText("12");
        assertNotNull(pin.getError());
        // With the PIN in error, back does not finish the activity but shows a dialog; its
        // negative button keeps the user on the screen.
        detail.onBackPressed();
        idle();
        assertFalse(detail.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pin.setText("1234");
        // With a valid PIN, back saves it and finishes; the server record then holds "1234" under
        // "pin".
        detail.onBackPressed();
        await(detail::isFinishing);
        assertEquals("1234", cloud.server.cloud.share(cloud.address, plan).get("pin"));

        // The explorer reloads the folder asynchronously; the test waits until the folder
        // content's string form contains "isShared=true", which it needs before the file is
        // treated as shared and the edit action applies.
        await(() -> explorer.getViewModel().getFolderContentLiveData().getValue().toString().contains("isShared=true"));
        row(root, 0).performLongClick();
        explorer.onMenuItemClick(new RoboMenuItem(R.id.action_edit_share));
        idle();
        ShareDetailActivity again = Robolectric.buildActivity(ShareDetailActivity.class,
                shadowOf(explorer.requireActivity()).getNextStartedActivityForResult().intent).setup().get();
        EditText pinAgain = again.findViewById(R.id.share_pin);
        // The stored PIN is fetched into the reopened screen asynchronously, so the field is
        // polled until it reads "1234".
        await(() -> "1234".equals(pinAgain.getText().toString()));
        // Stopping asks for confirmation first; only the positive button below removes the share
        // and finishes the screen.
        again.findViewById(R.id.share_stop).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(again::isFinishing);
        assertNull(cloud.server.cloud.share(cloud.address, plan));
        // Stopping the share removes only the share; plan.pdf stays in the explorer's list.
        assertTrue(shownNames(root).contains("plan.pdf"));
    }
}
