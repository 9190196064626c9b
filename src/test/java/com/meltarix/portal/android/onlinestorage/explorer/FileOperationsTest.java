/*
 * Tests the explorer's file operations, each checked both on screen and in the server's storage.
 * One test creates a folder, renames a file, moves it to the trash, opens the trash and deletes
 * the file for good. The other downloads a file after granting the storage permission the way the
 * system would. Dialogs are answered through the latest shown dialog, and idle calls let each
 * action's dialog or request start before the next step.
 */
package com.meltarix.portal.android.onlinestorage.explorer;

import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.Waits.idle;
import static com.meltarix.portal.android.onlinestorage.CloudTestSupport.row;
import static com.meltarix.portal.android.onlinestorage.CloudTestSupport.shownNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/**
 * Job 2: file operations on the explorer's items, each changing the storage on the stand-in; the trash,
 * where items are deleted for good; a download, once the write permission is granted.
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

        // With Music added, row 2 is a.txt.
        row(root, 2).performLongClick();
        explorer.onMenuItemClick(new RoboMenuItem(R.id.action_rename));
        idle();
        // The rename dialog shows the extension apart from the name, so entering "b" renames the
        // file to b.txt.
        assertEquals(".txt", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_extension)).getText().toString());
        confirmName("b");
        await(() -> shownNames(root).contains("b.txt"));

        // Row 2 is now b.txt; after confirming, the server lists it under TRASH and not in the
        // explorer.
        row(root, 2).performLongClick();
        explorer.onMenuItemClick(new RoboMenuItem(R.id.action_move_to_trash));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shownNames(root).equals(Arrays.asList("Docs", "Music")));
        assertEquals(Arrays.asList("b.txt"), cloud.server.cloud.names(cloud.address, "TRASH"));

        ((MenuBuilder) toolbar.getMenu()).performItemAction(toolbar.getMenu().getItem(8), 0);
        idle();
        SmartDriveFragment trash = (SmartDriveFragment) explorer.getParentFragmentManager()
                .findFragmentById(R.id.hostContainer);
        View trashRoot = trash.requireView();
        await(() -> shownNames(trashRoot).equals(Collections.singletonList("b.txt")));
        row(trashRoot, 0).performLongClick();
        // A delete from the trash removes the item on the server, leaving TRASH empty.
        trash.onMenuItemClick(new RoboMenuItem(R.id.action_delete));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shownNames(trashRoot).isEmpty());
        assertTrue(cloud.server.cloud.names(cloud.address, "TRASH").isEmpty());
    }

    @Test
    public void downloadsOnceTheWritePermissionIsGranted() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        cloud.server.cloud.addFile(cloud.address, "ROOT", "a.txt", "text/plain", "hello".getBytes());
        SmartDriveFragment explorer = CloudTestSupport.openCloudTab();
        View root = explorer.requireView();
        await(() -> shownNames(root).size() == 1);

        row(root, 0).performLongClick();
        explorer.onMenuItemClick(new RoboMenuItem(R.id.action_download));
        idle();
        Activity host = explorer.requireActivity();
        // The download action must first ask for WRITE_EXTERNAL_STORAGE and nothing else.
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // The permission is granted in the shadow first, so the activity's later permission check
        // passes when the result is delivered.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The file lands in the app's external Downloads folder; a length of 5 matches the bytes
        // of "hello".
        File downloaded = new File(host.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "a.txt");
        await(() -> downloaded.length() == 5);
        assertEquals("hello", new String(Files.readAllBytes(downloaded.toPath())));
    }

    /**
     * Expects the latest dialog to be an AlertDialog with a dialog_new_name field. The idle call
     * after the positive click lets the request it starts begin before the caller waits on the
     * list.
     */
    private static void confirmName(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_new_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
