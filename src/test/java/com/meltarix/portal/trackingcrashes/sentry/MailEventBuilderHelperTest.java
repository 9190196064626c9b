/*
 * Checks the content of an event SentryCrashManager sends. The test downloads a Sentry-type config
 * through the config command and submits one handled crash. It polls the server's collected events
 * for the one with its message, then looks for the mail app's tags and extras as JSON pairs. No
 * account is added, which is why the account count is expected to be zero.
 */
package com.meltarix.portal.trackingcrashes.sentry;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meltarix.portal.appmon.MailAppMonProxy;
import com.meltarix.portal.billing.BillingUserInventory;
import com.meltarix.portal.commands.CocosCommandProvider;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.manager.ConfigHandler;
import com.meltarix.portal.manager.RatingTypeConfigBlock;
import com.meltarix.portal.util.TimeProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.web.mobile.android.mail.R;
import io.sentry.Sentry;
import okhttp3.OkHttpClient;
import standin.CrashReportStandIn;
import standin.StandInServer;

/** Each event that SentryCrashManager sends carries the mail app's tags and extras. */
@RunWith(RobolectricTestRunner.class)
public class MailEventBuilderHelperTest {

    @After
    public void closeSentry() {
        // Sentry's state is static, so closing it keeps this test's setup from carrying into the
        // next test class.
        Sentry.close();
    }

    @Test
    public void reportedCrashCarriesTheMailTagsAndExtras() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        CrashReportStandIn crashReports = server.crashReports;
        server.cocos.put("/cocos/config", "{\"crashTracking\":{\"crashTrackingType\":\"sentry\","
                + "\"crashTrackingUrl\":\"http://standin@localhost:8085/crash/9\",\"reportHandledCrashesEnabled\":true}}");
        ApplicationComponent component = ComponentProvider.getApplicationComponent();
        new CocosCommandProvider(context, new OkHttpClient(), context.getString(R.string.cocos_config_url),
                new ConfigHandler(context, new TimeProvider(), new RatingTypeConfigBlock(context),
                        component.getCrashTrackingConfigBlock()), new MailAppMonProxy(), component.getPreferences(),
                new BillingUserInventory(context)).getCocosConfigCommand().doCommand();

        component.getCrashManager().submitHandledCrash(new IllegalStateException("outbox jammed"), "sending");

        long until = System.currentTimeMillis() + 60_000;
        String event = null;
        while (event == null && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            // Takes the first event that contains the exception message. The loop stops when one
            // is found or after 60 seconds, in which case event stays null.
            event = crashReports.events().stream().filter(e -> e.contains("outbox jammed")).findFirst().orElse(null);
        }
        assertTrue(event != null);
        assertTrue(event.contains("\"app_brand\":\"webde\""));
        assertTrue(event.contains("\"version_history\":\"7.0.4\""));
        assertTrue(event.contains("\"number_of_accounts\":\"0\""));
        // Only the key is looked for, not its value.
        assertTrue(event.contains("\"rooted\""));
    }
}
