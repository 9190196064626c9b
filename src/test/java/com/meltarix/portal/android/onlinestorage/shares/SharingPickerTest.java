/*
 * Tests "Send to app" from the explorer menu end to end. The package manager is given one activity
 * that accepts plain-text sends. After a file is selected, the menu action starts
 * SharingPickerActivity. Picking that app downloads the file into the cache's "picked" folder and
 * sends it as a stream, and a second picker built from the same intent lists the app first. A
 * blank divider row follows. When the server can't be reached, picking shows a loading-error toast
 * and the picker stays open.
 */
package com.meltarix.portal.android.onlinestorage.shares;

import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.android.onlinestorage.CloudTestSupport.row;
import static com.meltarix.portal.android.onlinestorage.CloudTestSupport.shownNames;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;

import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.fragment.SmartDriveFragment;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.shares.picker.SharingPickerActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import java.io.File;
import java.nio.file.Files;

/**
 * Job 8: "Send to app" in the explorer's menu, shown while one file is selected, opens the share target picker; the chosen app gets the
 * file's bytes and comes first, above the divider, the next time.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingPickerTest {

    @Test
    public void sendsTheFileToTheChosenAppWhichBecomesAFavourite() throws Exception {
        // Registers one activity that resolves ACTION_SEND for text/plain, with its package, class
        // name and the label "Notes", so the picker can list it and later start it by component.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.notes";
        info.activityInfo.name = "org.example.notes.Share";
        info.activityInfo.exported = true;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "org.example.notes";
        info.nonLocalizedLabel = "Notes";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        CloudTestSupport cloud = new CloudTestSupport();
        // The bytes {4, 5} are compared against the copy the chosen app receives.
        cloud.server.cloud.addFile(cloud.address, "ROOT", "a.txt", "text/plain", new byte[]{4, 5});
        SmartDriveFragment explorer = CloudTestSupport.openCloudTab();
        View root = explorer.requireView();
        await(() -> shownNames(root).size() == 1);
        row(root, 0).performLongClick();
        Toolbar toolbar = root.findViewById(R.id.cloud_toolbar);
        // The item at index 7 is the send-to-app action; the assertion checks it is visible now
        // that exactly one file is selected.
        MenuItem sendToApp = toolbar.getMenu().getItem(7);
        assertTrue(sendToApp.isVisible());
        ((MenuBuilder) toolbar.getMenu()).performItemAction(sendToApp, 0);
        Intent pickerIntent = shadowOf(explorer.requireActivity()).getNextStartedActivityForResult().intent;

        SharingPickerActivity picker = Robolectric.buildActivity(SharingPickerActivity.class, pickerIntent).setup().get();
        ListView list = picker.findViewById(R.id.picker_list);
        // The row is found by its title, so the test doesn't depend on the picker's order on first
        // use; a null view is enough for performItemClick here.
        list.performItemClick(null, position(list, "Notes"), 0);
        await(picker::isFinishing);
        Intent sent = shadowOf(picker).getNextStartedActivity();
        assertEquals("org.example.notes.Share", sent.getComponent().getClassName());
        // The stream URI's last path segment names the downloaded copy inside the "picked" folder
        // of the picker's cache directory, whose bytes must equal the file's.
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(new byte[]{4, 5},
                Files.readAllBytes(new File(new File(picker.getCacheDir(), "picked"), stream.getLastPathSegment()).toPath()));

        // A new picker built from the same intent shows the app chosen before at position 0, and
        // the row at position 1 has an empty title: the divider.
        SharingPickerActivity again = Robolectric.buildActivity(SharingPickerActivity.class, pickerIntent).setup().get();
        ListView favourites = again.findViewById(R.id.picker_list);
        assertEquals(0, position(favourites, "Notes"));
        assertEquals("", title(favourites, 1));

        // With the server unreachable, picking the favourite fails to load the file; the picker
        // shows the cloud_error_loading toast and doesn't finish.
        cloud.server.cloud.setReachable(false);
        favourites.performItemClick(null, 0, 0);
        await(() -> again.getString(R.string.cloud_error_loading).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    /**
     * Linear scan for the first row whose title matches; returns -1 when none does, so an
     * assertEquals against a real position then fails.
     */
    private static int position(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(title(list, i))) {
                return i;
            }
        }
        return -1;
    }

    private static String title(ListView list, int position) {
        // Asks the adapter for a new row view with no convertView and assumes every row is a
        // TextView; the cast throws otherwise.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }
}
