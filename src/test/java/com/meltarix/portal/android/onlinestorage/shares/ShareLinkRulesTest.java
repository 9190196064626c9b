/*
 * Unit-level checks of two rules without the server. ResourceListSorter puts containers ahead of
 * files, whatever the chosen order. ExternalShareListSelectionTracker, wrapped around a
 * KeySelectionTracker and the adapter's list, counts and selects only resource items and skips
 * section headers in selectAll and areAllItemsSelected.
 */
package com.meltarix.portal.android.onlinestorage.shares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.selection.KeySelectionTracker;

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.SortOrder;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ConnectedShare;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceType;
import com.meltarix.portal.android.onlinestorage.shares.link.ResourceListSorter;
import com.meltarix.portal.android.onlinestorage.shares.list.SharesType;
import com.meltarix.portal.android.onlinestorage.shares.list.external.ExternalShareListItem;
import com.meltarix.portal.android.onlinestorage.shares.list.external.adapter.ExternalShareListAdapter;
import com.meltarix.portal.android.onlinestorage.shares.list.external.selection.ExternalShareListSelectionTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the share links rest on: the order of a share's content and the selection of connected
 * shares, where sections are never selected.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkRulesTest {

    /**
     * Builds a Resource from only a name, type and size; the name fills the first three string
     * arguments and every other argument gets a fixed default.
     */
    private static Resource resource(String name, ResourceType type, long size) {
        return new Resource(name, name, name, null, type, null, null, size, false, null, null, 0L, null, "", false,
                null, false, null, 0L);
    }

    @Test
    public void aSharesContentListsFoldersFirstInTheOrderChosen() {
        // With SIZE_DESC the container comes first even though its size is 0, then the files by
        // size: big (9) before small (1), giving dir, big, small.
        List<Resource> sorted = new ResourceListSorter().getSortedList(Arrays.asList(resource("small", ResourceType.FILE, 1),
                resource("dir", ResourceType.CONTAINER, 0), resource("big", ResourceType.FILE, 9)), SortOrder.SIZE_DESC);
        assertEquals(Arrays.asList("dir", "big", "small"), Arrays.asList(sorted.get(0).getName(),
                sorted.get(1).getName(), sorted.get(2).getName()));
    }

    @Test
    public void onlyConnectedSharesAreSelectedNotTheirSections() {
        // The two constructor arguments are lambdas returning null and false; this test only uses
        // the adapter's list and never binds views.
        ExternalShareListAdapter adapter = new ExternalShareListAdapter(parent -> null, item -> false);
        ExternalShareListItem.Resource one = new ExternalShareListItem.Resource(new ConnectedShare("o", "h1", "One", null, null, false, 0L));
        ExternalShareListItem.Resource two = new ExternalShareListItem.Resource(new ConnectedShare("o", "h2", "Two", null, null, false, 0L));
        // The list starts with an "Active" section header followed by two resources; a mutable
        // ArrayList is passed in.
        adapter.setList(new ArrayList<>(Arrays.asList(new ExternalShareListItem.Section(SharesType.ACTIVE), one, two)));
        ExternalShareListSelectionTracker tracker = new ExternalShareListSelectionTracker(new KeySelectionTracker("t"), adapter);
        assertTrue(tracker.toggleSelection(one));
        // One of the two resources is selected, so not everything counts as selected; the section
        // isn't counted either way.
        assertFalse(tracker.areAllItemsSelected());
        // selectAll selects both resources but not the header, so afterwards every item counts as
        // selected and exactly two resources come back.
        tracker.selectAll();
        assertTrue(tracker.areAllItemsSelected());
        assertEquals(2, tracker.getSelectedResources().size());
        // Toggling an already selected item deselects it; the call returns true here as it did
        // when selecting, and one is left as the single selected resource.
        assertTrue(tracker.toggleSelection(two));
        assertEquals(one, tracker.getSelectedResource());
    }
}
