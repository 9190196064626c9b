package com.meltarix.portal.android.onlinestorage.explorer;

import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.Waits.idle;
import static com.meltarix.portal.android.onlinestorage.CloudTestSupport.row;
import static com.meltarix.portal.android.onlinestorage.CloudTestSupport.shownNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;

import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.fragment.SmartDriveFragment;
import com.meltarix.portal.android.onlinestorage.module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Job 2: file operations on the explorer's items, each changing the storage on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

    @Test
    public void createsRenamesAndTrashes() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        cloud.server.cloud.addFolder(cloud.address, "ROOT", "Docs");
        cloud.server.cloud.addFile(cloud.address, "ROOT", "a.txt", "text/plain", "hello".getBytes());
        SmartDriveFragment explorer = CloudTestSupport.openCloudTab();
        View root = explorer.requireView();
        await(() -> shownNames(root).size() == 2);

        Toolbar toolbar = root.findViewById(R.id.cloud_toolbar);
        ((MenuBuilder) toolbar.getMenu()).performItemAction(toolbar.getMenu().getItem(1), 0);
        idle();
        confirmName("Music");
        await(() -> shownNames(root).equals(Arrays.asList("Docs", "Music", "a.txt")));
        assertTrue(cloud.server.cloud.names(cloud.address, "ROOT").contains("Music"));

        row(root, 2).performLongClick();
        explorer.onMenuItemClick(new RoboMenuItem(R.id.action_rename));
        idle();
        assertEquals(".txt", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_extension)).getText().toString());
        confirmName("b");
        await(() -> shownNames(root).contains("b.txt"));

        row(root, 2).performLongClick();
        explorer.onMenuItemClick(new RoboMenuItem(R.id.action_move_to_trash));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shownNames(root).equals(Arrays.asList("Docs", "Music")));
        assertEquals(Arrays.asList("b.txt"), cloud.server.cloud.names(cloud.address, "TRASH"));
    }

    private static void confirmName(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_new_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
