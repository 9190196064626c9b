/*
 * Drives the explorer's sort sheet against the test cloud and checks the order of the names shown.
 * The test seeds the root with two files of different sizes and a folder, then opens the cloud
 * tab. It then calls chooseSize twice. Each call opens the sheet from the toolbar, picks the same
 * entry and waits until the sheet is gone, after which the listing is polled until it reaches the
 * expected order.
 */
package com.meltarix.portal.android.onlinestorage.explorer;

import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.Waits.idle;
import static com.meltarix.portal.android.onlinestorage.CloudTestSupport.shownNames;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.fragment.SmartDriveFragment;
import com.meltarix.portal.android.onlinestorage.fragment.sortorder.SortOrderDialog;
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.SortOrder;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/**
 * Job 2, sort order: the explorer's "Sort" sheet orders the folder by size; choosing the same entry
 * again turns the direction; folders stay first.
 */
@RunWith(RobolectricTestRunner.class)
public class SortOrderTest {

    @Test
    public void sortsByTheChosenEntryAndTurnsItOnTheSecondChoice() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        // a.txt is 2000 bytes and b.txt 10, so ascending size puts b.txt first and descending puts
        // a.txt first, the same as name order.
        cloud.server.cloud.addFile(cloud.address, "ROOT", "a.txt", "text/plain", new byte[2000]);
        cloud.server.cloud.addFile(cloud.address, "ROOT", "b.txt", "text/plain", new byte[10]);
        cloud.server.cloud.addFolder(cloud.address, "ROOT", "Zip");
        SmartDriveFragment explorer = CloudTestSupport.openCloudTab();
        View root = explorer.requireView();
        await(() -> shownNames(root).equals(Arrays.asList("Zip", "a.txt", "b.txt")));

        chooseSize(explorer);
        // The first choice sorts ascending, 10 bytes before 2000, with Zip still on top.
        await(() -> shownNames(root).equals(Arrays.asList("Zip", "b.txt", "a.txt")));
        chooseSize(explorer);
        await(() -> shownNames(root).equals(Arrays.asList("Zip", "a.txt", "b.txt")));
        // The order kept by the client for the root must match the listing after the second
        // choice.
        assertEquals(SortOrder.SIZE_DESC, ComponentProvider.getApplicationComponent().getOnlineStorageAccountManager()
                .getSelectedAccount().getRestFsClient().getCurrentSortOrder("ROOT"));
    }

    private static void chooseSize(SmartDriveFragment explorer) {
        // The menu item at index 3 and the sheet entry at index 2 are fixed positions, so
        // reordering the menu or the sheet breaks this helper.
        Toolbar toolbar = explorer.requireView().findViewById(R.id.cloud_toolbar);
        ((MenuBuilder) toolbar.getMenu()).performItemAction(toolbar.getMenu().getItem(3), 0);
        idle();
        Fragment sheet = explorer.getParentFragmentManager().findFragmentByTag(SortOrderDialog.class.getName());
        ViewGroup items = sheet.requireView().findViewById(R.id.container);
        // Waits until the sheet marks one of these entries as selected, so the click lands on a
        // sheet that already shows the current order.
        await(() -> items.getChildAt(2).isSelected() || items.getChildAt(0).isSelected());
        items.getChildAt(2).performClick();
        // The sheet is removed only as the main looper runs, so each poll advances it 100 ms until
        // the fragment is no longer added.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !sheet.isAdded();
        });
    }
}
