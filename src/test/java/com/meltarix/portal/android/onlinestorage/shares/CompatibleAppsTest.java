/*
 * Builds the share picker's list from activities registered with Robolectric's package manager for
 * ACTION_SEND of text/plain, and checks its order and filtering. install adds one resolvable
 * activity per call, titles flattens the picker items into labels with "--" for a divider, and the
 * test compares the list before and after an app is recorded as chosen. An app is excluded when it
 * is not exported, and the cloud package is excluded for text.
 */
package com.meltarix.portal.android.onlinestorage.shares;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.meltarix.portal.android.onlinestorage.shares.picker.CompatibleApps;
import com.meltarix.portal.android.onlinestorage.shares.picker.ExportedActivitiesRetriever;
import com.meltarix.portal.android.onlinestorage.shares.picker.PickerItem;
import com.meltarix.portal.android.onlinestorage.shares.picker.SharingPickerStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 8: the share targets are the exported apps that take the type, mail apps (here the app itself)
 * first and then by name; for text the cloud apps are left out; the apps last chosen come first,
 * above a divider.
 */
@RunWith(RobolectricTestRunner.class)
public class CompatibleAppsTest {

    /**
     * Each call adds a resolve entry for the same ACTION_SEND text/plain intent, so all installed
     * apps answer one query. The label comes from nonLocalizedLabel, and the exported flag decides
     * whether the retriever keeps the app.
     */
    private static void install(String packageName, String label, boolean exported) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.exported = exported;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    private static List<String> titles(List<PickerItem> items) {
        List<String> titles = new ArrayList<>();
        for (PickerItem item : items) {
            // Any item that is not an app is shown as "--", which is how the divider under the
            // chosen apps shows up in the expected lists.
            titles.add(item instanceof PickerItem.AppItem ? ((PickerItem.AppItem) item).getTitle() : "--");
        }
        return titles;
    }

    @Test
    public void favouritesComeFirstThenMailThenByName() {
        Application application = RuntimeEnvironment.getApplication();
        install("org.example.notes", "notes", true);
        install("org.example.chat", "Chat", true);
        install("org.example.hidden", "Hidden", false);
        install("com.meltarix.portal.android.onlinestorage.webde", "Cloud", true);
        CompatibleApps apps = new CompatibleApps(new ExportedActivitiesRetriever(application),
                new SharingPickerStore(application));

        // Hidden is dropped as not exported and the cloud package is dropped for text. Mail, the
        // app itself, comes first, then Chat before notes by name.
        assertEquals(Arrays.asList("Mail", "Chat", "notes"), titles(apps.getListOfCompatibleApps(Intent.ACTION_SEND, "text/plain")));

        // Once notes is recorded as chosen, it is listed again at the top above a divider, and the
        // full list follows unchanged.
        apps.onAppSelectedForSharing("org.example.notes", "org.example.notes.Share");
        assertEquals(Arrays.asList("notes", "--", "Mail", "Chat", "notes"),
                titles(apps.getListOfCompatibleApps(Intent.ACTION_SEND, "text/plain")));
    }
}
