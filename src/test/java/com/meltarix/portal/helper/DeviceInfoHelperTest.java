/*
 * Checks that the device measurements the tracking plugin reports are filled in only once the host
 * activity has been set up. A TrackingModulePlugin built on the application and the component's
 * Preferences reports a width of zero first. After HostActivity runs through setup, the plugin's
 * width, height and density must equal the application's DisplayMetrics.
 */
package com.meltarix.portal.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.DisplayMetrics;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.mail.tracking.data.DeviceInfo;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.tracking.TrackingModulePlugin;
import com.meltarix.portal.ui.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The first screen the app shows measures the device once; the tracking reports that screen from
 * then on, and zeros before.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoHelperTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void theFirstScreenMeasuresTheDeviceForTheTracking() throws Exception {
        StandInServer.start();
        Account account = new Account();
        account.setEmail("dieter@example.org");
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        // The plugin is made before any screen exists, so its first reading shows the zero width
        // from before the measuring.
        TrackingModulePlugin tracking = new TrackingModulePlugin(application,
                ComponentProvider.getApplicationComponent().getPreferences());
        assertEquals(0, tracking.getDeviceInfo().getWidthPixels());

        Robolectric.buildActivity(HostActivity.class).setup();

        // The expected values are read from the same resources the activity uses, so the
        // comparison holds for whatever screen size Robolectric is configured with.
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        DeviceInfo device = tracking.getDeviceInfo();
        assertEquals(metrics.widthPixels, device.getWidthPixels());
        assertEquals(metrics.heightPixels, device.getHeightPixels());
        assertEquals(metrics.densityDpi, device.getDensityDpi());
    }
}
