/*
 * Checks how a downloaded remote configuration switches crash tracking. downloadConfig puts the
 * JSON on the server's config path and runs the config command with a ConfigHandler that shares
 * the application component's crash tracking config block, so the component's crash manager
 * reflects the download. One test expects a SentryCrashManager whose handled crash reaches the
 * crash report endpoint. The other stores a crash-tracking opt-out first and expects Sentry to
 * stay uninitialised. Sentry is closed after each test so its static state doesn't carry over.
 */
package com.meltarix.portal.trackingcrashes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.meltarix.portal.appmon.MailAppMonProxy;
import com.meltarix.portal.billing.BillingUserInventory;
import com.meltarix.portal.commands.CocosCommandProvider;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.manager.ConfigHandler;
import com.meltarix.portal.manager.RatingTypeConfigBlock;
import com.meltarix.portal.trackingcrashes.optout.CrashTrackingOptOutPreferences;
import com.meltarix.portal.trackingcrashes.sentry.SentryCrashManager;
import com.meltarix.portal.util.TimeProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.web.mobile.android.mail.R;
import io.sentry.Sentry;
import okhttp3.OkHttpClient;
import standin.CrashReportStandIn;
import standin.StandInServer;

/** The remote configuration naming the Sentry type switches crash tracking on, unless the user opted out. */
@RunWith(RobolectricTestRunner.class)
public class CrashTrackingConfigTest {

    /**
     * Names the Sentry type, gives the report URL and turns on reporting of handled crashes.
     */
    private static final String SENTRY_CONFIG = "{\"ttl\":3600,\"crashTracking\":{\"crashTrackingType\":\"sentry\","
            + "\"crashTrackingUrl\":\"http://standin@localhost:8085/crash/7\",\"reportHandledCrashesEnabled\":true}}";

    @After
    public void closeSentry() {
        // Without this, the opt-out test could find Sentry still initialised by the other test,
        // and its isInitialized check would fail.
        Sentry.close();
    }

    private static void downloadConfig(String json) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandInServer.start().cocos.put("/cocos/config", json);
        // The component's own CrashTrackingConfigBlock is passed in, so the downloaded settings
        // reach the crash manager the component hands out afterwards.
        ConfigHandler handler = new ConfigHandler(context, new TimeProvider(), new RatingTypeConfigBlock(context),
                ComponentProvider.getApplicationComponent().getCrashTrackingConfigBlock());
        new CocosCommandProvider(context, new OkHttpClient(), context.getString(R.string.cocos_config_url),
                handler, new MailAppMonProxy(), ComponentProvider.getApplicationComponent().getPreferences(),
                new BillingUserInventory(context)).getCocosConfigCommand().doCommand();
    }

    @Test
    public void sentryTypeRegistersSentryAndHandledCrashReachesTheServer() throws Exception {
        CrashReportStandIn crashReports = StandInServer.start().crashReports;
        // Establishes that Sentry is not chosen before the download, so the later instanceof check
        // shows that the download changed it.
        assertFalse(ComponentProvider.getApplicationComponent().getCrashManager() instanceof SentryCrashManager);

        downloadConfig(SENTRY_CONFIG);

        ApplicationComponent component = ComponentProvider.getApplicationComponent();
        assertTrue(component.getCrashManager() instanceof SentryCrashManager);
        assertTrue(Sentry.isInitialized());

        component.getCrashManager().submitHandledCrash(new IllegalStateException("mailbox index unreadable"),
                "while opening the inbox");
        // Sending is asynchronous, so the server's collected events are polled every 100 ms for up
        // to 60 seconds. The exception message and the description must both appear in the same
        // event.
        long until = System.currentTimeMillis() + 60_000;
        boolean received = false;
        while (!received && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            received = crashReports.events().stream().anyMatch(e -> e.contains("mailbox index unreadable")
                    && e.contains("while opening the inbox"));
        }
        assertTrue(received);
    }

    @Test
    public void optedOutUserKeepsCrashTrackingUnregistered() throws Exception {
        // Stored before the download, so the config handler sees the opt-out while it applies the
        // Sentry type.
        new CrashTrackingOptOutPreferences(RuntimeEnvironment.getApplication()).setCrashTrackingAllowed(false);

        downloadConfig(SENTRY_CONFIG);

        assertFalse(Sentry.isInitialized());
        assertTrue(ComponentProvider.getApplicationComponent().getCrashManager() instanceof NoCrashTracking);
    }
}
