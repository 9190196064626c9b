/*
 * Drives the cloud settings screen end to end under Robolectric. A 2048-byte file is written into
 * the selected account's resource cache, and the cloud tab's toolbar menu starts the settings
 * activity. The test then checks the used-space summary, clears the cache through the confirmation
 * dialog and opens the download list. The steps must run in this order: the account must exist
 * before its cache directory is looked up, and the activity is built from the intent the menu
 * action recorded.
 */
package com.meltarix.portal.android.onlinestorage.preferences.general;

import static com.meltarix.portal.Waits.idle;
import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;

import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.fragment.SmartDriveFragment;
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId;
import com.meltarix.portal.android.onlinestorage.transfer.ui.DownloadQueueActivity;
import com.meltarix.portal.android.onlinestorage.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;


/**
 * Job 5: the cloud settings from the cloud tab's menu show the space the cloud's files take on the
 * device and delete them on confirmation, open the download list, and leave the PIN to the host's
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSettingsTest {

    @Test
    public void showsAndClearsTheLocalFiles() throws Exception {
        // The instance is kept for nothing; it is created only for the setup its constructor does,
        // which the selected-account lookup on the next line depends on.
        new CloudTestSupport();
        AccountId accountId = ComponentProvider.getApplicationComponent().getOnlineStorageAccountManager()
                .getSelectedAccountId();
        // The file goes into the selected account's cache directory, so its 2048 bytes are what
        // the used-space summary reports: 2048 / 1024 = 2.0 KB.
        File cached = new File(FileUtils.getResourceCacheDirectory(accountId), "photo.jpg");
        // In a fresh run the cache directory may not exist yet; mkdirs creates it so the write
        // below has somewhere to go.
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);

        SmartDriveFragment explorer = CloudTestSupport.openCloudTab();
        Toolbar toolbar = explorer.requireView().findViewById(R.id.cloud_toolbar);
        ((MenuBuilder) toolbar.getMenu()).performItemAction(toolbar.getMenu().getItem(5), 0);
        Application application = RuntimeEnvironment.getApplication();
        // Robolectric records the started intent instead of launching the activity, so the sixth
        // menu item's intent is taken here and built by hand.
        Intent intent = shadowOf(application).getNextStartedActivity();
        // setup() runs the activity through create, start and resume, so the preference fragment
        // is attached and can be found by its tag.
        GeneralPreferenceActivity settings = Robolectric.buildActivity(GeneralPreferenceActivity.class, intent).setup().get();
        GeneralPreferenceFragment fragment = (GeneralPreferenceFragment) settings.getSupportFragmentManager()
                .findFragmentByTag(GeneralPreferenceFragment.TAG);

        Preference usedSpace = fragment.findPreference("used_local_space");
        assertEquals("2.0 KB", usedSpace.getSummary().toString());
        assertNull(fragment.findPreference("pin_settings"));

        // The click opens a confirmation dialog, and idle() lets the main looper run so that the
        // dialog exists before it is fetched as the latest one.
        usedSpace.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion completes asynchronously, so the test polls until the summary reads 0 B
        // rather than asserting at once.
        await(() -> "0 B".equals(usedSpace.getSummary().toString()));
        assertFalse(cached.exists());

        // Clicking the download-queue preference must start DownloadQueueActivity, which is
        // checked through the next recorded intent.
        fragment.findPreference("download_queue").performClick();
        assertEquals(DownloadQueueActivity.class.getName(),
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }
}
