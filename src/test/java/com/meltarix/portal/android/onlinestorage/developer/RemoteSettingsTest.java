/*
 * Checks that remote settings are read from the configuration server's JSON answer. The answer is
 * fetched when HostActivity starts and again when a debug broadcast asks for it. debugCommand is
 * the shared way to send such a broadcast and is also used by DeveloperToolsTest. The second test
 * sends one command and checks both the toast's text and that the toast has a view.
 */
package com.meltarix.portal.android.onlinestorage.developer;

import static com.meltarix.portal.Waits.idle;
import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.config.ExperimentalFeaturesConfig;
import com.meltarix.portal.android.onlinestorage.config.RegistrationConfig;
import com.meltarix.portal.android.onlinestorage.config.TrafficControlConfig;
import com.meltarix.portal.android.onlinestorage.config.UpsellingConfig;
import com.meltarix.portal.ui.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 7: the remote settings are filled from the configuration server's answer at the app's start and
 * from the developer tools; a block the answer lacks leaves its settings as they were. A developer command's toast
 * carries its view, as on a device for the app's target.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {

    /**
     * The broadcast is limited to the app's own package and carries the command in the extra "s".
     * The idle call runs the receiver on the main looper before returning, so callers can assert
     * its effects straight away.
     */
    static void debugCommand(Application app, String command) {
        app.sendBroadcast(new Intent("de.web.mobile.android.mail.DEBUG_ACTION").setPackage(app.getPackageName())
                .putExtra("s", command));
        idle();
    }

    @Test
    public void fillsTheSettingsFromTheServersAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudTestSupport cloud = new CloudTestSupport();
        // This answer holds four blocks (registration, traffic control, upselling, experimental
        // features), and each is checked after the start.
        cloud.server.cocos.put("/cocos/cloud", "{\"registration\":{\"url\":\"http://localhost:8085/signin/register\"},"
                + "\"trafficControl\":{\"maxHardBackoffSeconds\":60,\"maxSoftBackoffSeconds\":20},"
                + "\"upselling\":{\"percentage\":90,\"percentageIncrement\":2},\"experimentalFeatures\":{\"timeline\":true}}");
        UpsellingConfig upselling = new UpsellingConfig(app);
        // The test expects 80 before any download, so reading 90 later shows the answer was
        // applied.
        assertEquals(80, upselling.getUpsellingPercentage());

        // The app's start downloads them.
        Robolectric.buildActivity(HostActivity.class).setup();
        // The experimental features are the last block written.
        await(() -> new ExperimentalFeaturesConfig(app).isExperimentalTimelineEnabled());
        assertEquals(90, upselling.getUpsellingPercentage());
        assertEquals("http://localhost:8085/signin/register", new RegistrationConfig(app).getRegistrationUrl());
        assertEquals(60, new TrafficControlConfig(app).getMaximumHardBackoffTime());
        assertEquals(20, new TrafficControlConfig(app).getMaximumSoftBackoffTime());
        assertEquals(2, upselling.getUpsellingPercentageIncrement());
        // The server records each request as a string; this one must have been a POST to the
        // configuration path with a body starting with "{".
        assertTrue(cloud.server.cocos.requests().stream().anyMatch(request -> request.startsWith("POST /cocos/cloud {")));

        // The second answer has only the upselling block and, inside it, only the percentage.
        cloud.server.cocos.put("/cocos/cloud", "{\"upselling\":{\"percentage\":70}}");
        debugCommand(app, "downloadCocosConfig");
        // The broadcast download runs asynchronously, hence the polling. The increment still at 2
        // and the hard backoff still at 60 show that missing keys and blocks keep their earlier
        // values.
        await(() -> upselling.getUpsellingPercentage() == 70);
        assertEquals(2, upselling.getUpsellingPercentageIncrement());
        assertEquals(60, new TrafficControlConfig(app).getMaximumHardBackoffTime());
    }

    @Test
    public void aCommandThatToastsShowsTheToastsView() {
        // No account is set up here; the command only needs the broadcast receiver.
        debugCommand(RuntimeEnvironment.getApplication(), "resetTimelineSearchSpotlight");
        assertEquals("Preferences of Timeline Search Spotlight are reset", ShadowToast.getTextOfLatestToast());
        assertNotNull(ShadowToast.getLatestToast().getView());
    }
}
