package com.meltarix.portal.android.onlinestorage.explorer;

import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.android.onlinestorage.CloudTestSupport.row;
import static com.meltarix.portal.android.onlinestorage.CloudTestSupport.shownNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import android.widget.TextView;

import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.fragment.SmartDriveFragment;
import com.meltarix.portal.android.onlinestorage.module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * Job 1: the cloud tab browses the account's storage on the stand-in: folders, sub folders, back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExplorerTest {

    @Test
    public void browsesIntoAFolderAndBack() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        String photos = cloud.server.cloud.addFolder(cloud.address, "ROOT", "Photos");
        cloud.server.cloud.addFile(cloud.address, "ROOT", "notes.txt", "text/plain", new byte[2048]);
        cloud.server.cloud.addFile(cloud.address, photos, "beach.jpg", "image/jpeg", new byte[10]);

        SmartDriveFragment explorer = CloudTestSupport.openCloudTab();
        View root = explorer.requireView();
        await(() -> shownNames(root).size() == 2);
        assertEquals(Arrays.asList("Photos", "notes.txt"), shownNames(root));

        Toolbar toolbar = root.findViewById(R.id.cloud_toolbar);
        ((MenuBuilder) toolbar.getMenu()).performItemAction(toolbar.getMenu().getItem(0), 0);
        assertEquals(Arrays.asList("Photos", "notes.txt"), shownNames(root));
        assertEquals("2.0 KB", ((TextView) row(root, 1).findViewById(R.id.file_entry_info)).getText().toString()
                .split(" \u2013 ")[0]);
        row(root, 0).performClick();
        await(() -> shownNames(root).equals(Collections.singletonList("beach.jpg")));
        assertEquals("Photos", toolbar.getTitle());

        explorer.requireActivity().onBackPressed();
        await(() -> shownNames(root).size() == 2);
        assertTrue(explorer.getViewModel().isRoot());
    }
}
