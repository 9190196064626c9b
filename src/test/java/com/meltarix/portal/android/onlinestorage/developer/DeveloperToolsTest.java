/*
 * Exercises the developer tools end to end. Two debug broadcasts turn development mode on. The
 * debug panel's checkbox then shows that state and writes it back when unchecked. Finally the
 * panel's trigger downloads a server answer into a local database, whose single row is checked.
 */
package com.meltarix.portal.android.onlinestorage.developer;

import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.meltarix.android.pcl.local.LocalPCLManager;
import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.config.DevelopmentConfig;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.preferences.debugmenu.AppSettingsModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 8: the developer tools run from the debug broadcast (extra "s") and from the debug panel.
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperToolsTest {

    @Test
    public void broadcastAndPanelRunTheDeveloperActions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudTestSupport cloud = new CloudTestSupport();
        // Both commands are sent in this order, and development mode must read as on after them.
        RemoteSettingsTest.debugCommand(app, "developmentMode 1");
        RemoteSettingsTest.debugCommand(app, "developmentMode 2");
        assertTrue(new DevelopmentConfig(app).isDevelopmentModeOn());

        // Off as in a release build, where the panel cannot turn it on.
        new DeveloperPreferences(app).setLeakCanaryOn(false);
        // The panel is inflated directly through onCreateView with the app theme and no container,
        // without any host activity.
        View panel = new AppSettingsModule().onCreateView(
                LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme)), null);
        CheckBox development = panel.findViewById(R.id.development_settings_enabled);
        assertTrue(development.isChecked());
        // Unchecking takes effect at once, since a freshly built DevelopmentConfig reads it as off
        // on the next line.
        development.setChecked(false);
        assertFalse(new DevelopmentConfig(app).isDevelopmentModeOn());

        // The answer holds one message with id news-1, and it is set before the click so the
        // triggered download receives it.
        cloud.server.cocos.put("/cocos/cloudpcl", "{\"messages\":[{\"id\":\"news-1\",\"title\":\"Hello\"}]}");
        panel.findViewById(R.id.debug_trigger_pcl_download).performClick();
        LocalPCLManager store = new LocalPCLManager(app, "OnlineStoragePcl.db");
        // The download is asynchronous, so the test polls until the table holds exactly one row
        // before reading it.
        await(() -> DatabaseUtils.queryNumEntries(store.getReadableDatabase(), LocalPCLManager.TABLE) == 1);
        // try-with-resources closes the cursor; moveToFirst moves to the single row counted above.
        try (Cursor cursor = store.getReadableDatabase().query(LocalPCLManager.TABLE, null, null, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("news-1", cursor.getString(cursor.getColumnIndexOrThrow(LocalPCLManager.COLUMN_ID)));
        }
    }
}
