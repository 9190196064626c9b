/*
 * Checks four rules of the cloud storage code: file-name validation, the navigation back stack,
 * share expiry measured against a supplied clock, and the selection tracker's link to the
 * resources currently shown. Folder resources are taken from segments made by
 * NavigationManagerFactory, so they are built the same way navigation builds them.
 */
package com.meltarix.portal.android.onlinestorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltarix.portal.android.onlinestorage.adapter.selection.ResourceSelectionTracker;
import com.meltarix.portal.android.onlinestorage.explorer.navigation.NavigationManager;
import com.meltarix.portal.android.onlinestorage.explorer.navigation.NavigationManagerFactory;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.NavigationSegment;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.WinNameValidator;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.WinNameValidator.FileNameValidation;
import com.meltarix.portal.android.onlinestorage.shares.ShareExpirityDecider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the cloud jobs rest on: names, the navigation back stack, share expiry, the selection.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRulesTest {

    /**
     * Creates a segment at scroll position 0,0 and keeps only its resource.
     */
    private static Resource folder(String id, String name) {
        return NavigationManagerFactory.INSTANCE.createSegment(id, name,
                new com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.fragment.ScrollPosition(0, 0))
                .getResource();
    }

    @Test
    public void namesFollowTheServiceRules() {
        assertEquals(FileNameValidation.VALID, WinNameValidator.getFileNameValidation("Report 2024.pdf"));
        assertEquals(FileNameValidation.INVALID_CHARACTERS, WinNameValidator.getFileNameValidation("a:b"));
        // A name ending in a dot is expected to count as invalid characters rather than as a
        // separate outcome.
        assertEquals(FileNameValidation.INVALID_CHARACTERS, WinNameValidator.getFileNameValidation("name."));
        // Replacing each of the 256 NUL chars with x gives a 256-character name, which is expected
        // to be TOO_LONG.
        assertEquals(FileNameValidation.TOO_LONG, WinNameValidator.getFileNameValidation(new String(new char[256]).replace('\0', 'x')));
    }

    @Test
    public void theBackStackKeepsTheRootAndBuildsThePath() {
        NavigationManager navigation = new NavigationManager(NavigationManagerFactory.INSTANCE.createRootSegment());
        // At the root goUp reports false; the root adds nothing to the path, which therefore
        // starts at /Docs.
        assertFalse(navigation.goUp());
        navigation.goDown(new NavigationSegment(folder("1", "Docs"), null));
        navigation.goDown(new NavigationSegment(folder("2", "Work"), null));
        assertEquals("/Docs/Work", navigation.getNavigationSegmentPath());
        assertTrue(navigation.goUp());
        assertEquals("Docs", navigation.getCurrentNavigationSegment().getResource().getName());
        navigation.backToRoot();
        assertTrue(navigation.isRoot());
    }

    @Test
    public void aShareExpiresOnlyWithADatePassed() {
        // The clock always returns 1000, so every expiry check compares against that fixed time.
        ShareExpirityDecider decider = new ShareExpirityDecider(() -> 1000L);
        assertFalse(decider.isExpired(null));
        // Both null and -1 mean no expiry; 2000 lies after 1000 and 999 lies before it.
        assertFalse(decider.isExpired(-1L));
        assertFalse(decider.isExpired(2000L));
        assertTrue(decider.isExpired(999L));
    }

    @Test
    public void theSelectionKeepsOnlyShownItems() {
        List<Resource> shown = new ArrayList<>(Arrays.asList(folder("1", "a"), folder("2", "b")));
        // The tracker reads the shown items through the supplier, so later edits to this list are
        // visible to retainShown.
        ResourceSelectionTracker tracker = new ResourceSelectionTracker(() -> shown);
        assertTrue(tracker.toggleSelection(shown.get(0)));
        assertFalse(tracker.areAllItemsSelected());
        tracker.selectAll();
        assertTrue(tracker.areAllItemsSelected());
        shown.remove(1);
        // After item b leaves the list, retainShown drops it from the selection, leaving a count
        // of 1.
        tracker.retainShown();
        assertEquals(1, tracker.getSelectedResourcesCount());
        // Toggling the one remaining selected item deselects it and returns false, which leaves no
        // selection.
        assertFalse(tracker.toggleSelection(shown.get(0)));
        assertFalse(tracker.hasSelection());
    }
}
