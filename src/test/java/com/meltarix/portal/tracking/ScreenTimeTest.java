package com.meltarix.portal.tracking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meltarix.portal.TestMailApplication;
import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.StandInServer;

/**
 * Leaving a screen reports the time spent on it where the remote configuration turns the screen time
 * analytics on. The tracker takes the accounts' tracking opt-out at the app's start, so the app starts
 * with an account that an earlier run signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenTimeTest.SignedInApplication.class)
public class ScreenTimeTest {

    /**
     * The app's process as it starts after a run that signed the account in.
     */
    public static class SignedInApplication extends TestMailApplication {

        @Override
        public void onCreate() {
            Account account = new Account();
            account.setEmail("sam@example.org");
            new Preferences(this).addNewAccount(account);
            super.onCreate();
        }
    }

    @Test
    public void leavingAScreenReportsItsTime() throws Exception {
        StandInServer server = StandInServer.start();
        int before = server.pixels.received().size();
        server.cocos.put("/cocos/config", "{\"features\":{\"screenTimeAnalyticsEnabled\":true}}");
        ComponentProvider.getApplicationComponent().getCocosCommandProvider().getCocosConfigCommand().doCommand();

        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settings.pause();

        // Three seconds and what the screen's start took.
        assertTrue(IndexPixelTest.brainPixelSent(server.pixels, before, p -> p.matches(
                ".*s%3Devent\\.activity\\.screentime%26.*%26duration%3D3[0-9]{3}%26activity%3Dsettingsactivity.*")));
    }
}
