/*
 * Starts the app the way the launcher does and checks where it leads. launch reads the launch
 * intent from the package manager, so it follows the manifest, asserts the intent targets
 * HostActivity and builds the host with it. Without an account the host finishes and starts
 * LoginActivity. With one, it shows MainFragment with the account's address as the toolbar
 * subtitle. The third test starts no activity, since the notification channel exists once the
 * application has started.
 */
package com.meltarix.portal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.meltarix.portal.MailApplication;
import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncWorker;
import com.meltarix.portal.android.mail.login.view.LoginActivity;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.main.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.web.mobile.android.mail.R;

/** The app starts from its manifest: the application builds its graph, the launcher leads on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static HostActivity launch() {
        Application application = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the launcher activity declared in the manifest; a
        // null intent would end the test with an exception on the next line.
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(HostActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(HostActivity.class, launcher).setup().get();
    }

    @Test
    public void withoutAnAccountTheLauncherLeadsToTheLogin() {
        // Confirms that Robolectric built the application class named in the manifest, whose start
        // the other checks depend on.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MailApplication);
        HostActivity host = launch();

        // The host finishes itself instead of showing mail, and the activity it started is read
        // from its shadow.
        assertTrue(host.isFinishing());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Building LoginActivity from the started intent checks that the login screen opens with
        // what the host passed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.loginEmail));
    }

    @Test
    public void withAnAccountTheLauncherShowsTheMailTabOfTheDefaultAccount() {
        // The account is added through the component's Preferences before launch, so the host
        // finds it as the default account.
        Preferences preferences = ComponentProvider.getApplicationComponent().getPreferences();
        Account account = new Account();
        account.setEmail("anna@example.org");
        preferences.addNewAccount(account);

        HostActivity host = launch();

        assertTrue(host.getCurrentMainFragment() instanceof MainFragment);
        Toolbar toolbar = host.findViewById(R.id.mainToolbar);
        assertEquals("anna@example.org", toolbar.getSubtitle().toString());
    }

    @Test
    public void theStartCreatesTheChannelOfTheAppsOtherNotices() {
        NotificationManager notifications = RuntimeEnvironment.getApplication()
                .getSystemService(NotificationManager.class);

        // No activity is launched here; the channel must already exist from the application's own
        // start.
        assertNotNull(notifications.getNotificationChannel(OutboxSyncWorker.MISC_NOTIFICATION_CHANNEL_ID));
    }
}
