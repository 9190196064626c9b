package com.meltarix.portal.ui.smartinbox;

import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.main.FolderToOpen;
import com.meltarix.portal.ui.main.MainFragment;
import com.meltarix.portal.ui.main.MainFragmentViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import de.web.mobile.android.mail.R;
import standin.StandInServer;

/**
 * The smart inbox settings, opened from the mail tab's drawer, turn the account's categories on and
 * off at the permission service, and a category chosen there opens in the mail tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartInboxSettingsTest {

    private Account account;

    @Before
    public void signIn() throws Exception {
        StandInServer server = StandInServer.start();
        // A random part gives each run its own address, and so its own mailbox and account.
        String address = "dora." + UUID.randomUUID() + "@example.org";
        server.mail.mailbox(address);
        account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        // Stored before any activity is built, so the host launched by a test starts with this
        // account.
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
    }

    @Test
    public void aCategoryIsTurnedOnAndOpensInTheMailTab() throws Exception {
        HostActivity host = launch();
        SmartInboxSettingsActivity settings = openSettings(host);
        View newsletters = settings.findViewById(R.id.smartInboxSettingsNewsletter);
        // The state is read only once the checkbox is enabled; a new account is expected to start
        // with newsletters off.
        await(() -> checkBox(newsletters).isEnabled());
        assertFalse(checkBox(newsletters).isChecked());

        newsletters.findViewById(R.id.smartInboxSettingsHeaderWrapper).performClick();
        // The wait needs both enabled and checked, so it passes only once the toggle has settled,
        // not while it is still running.
        await(() -> checkBox(newsletters).isEnabled() && checkBox(newsletters).isChecked());
        // The permission is asked of the server itself, and the stored account is then checked to
        // have changed as well.
        assertEquals("VALID", serverPermission("smartinbox_newsletter"));
        assertTrue(ComponentProvider.getApplicationComponent().getPreferences().getAccount(account.getUuid())
                .isSmartInboxNewsletterActive());

        newsletters.findViewById(R.id.smartInboxSettingsLinkButton).performClick();
        ShadowActivity shadow = shadowOf(settings);
        assertTrue(settings.isFinishing());
        // Robolectric does not pass results between separately built activities, so the request
        // the host started is taken here and answered with the settings' result code and data.
        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(opened, shadow.getResultCode(), shadow.getResultIntent());
        MainFragment mainFragment = (MainFragment) host.getCurrentMainFragment();
        // A provider on the fragment gives the view model instance that the fragment itself holds,
        // so the folder it was told to open can be read.
        MainFragmentViewModel mainViewModel = new ViewModelProvider(mainFragment).get(MainFragmentViewModel.class);
        await(() -> mainViewModel.getFolderChangeLiveData().getValue() != null);
        FolderToOpen folder = mainViewModel.getFolderChangeLiveData().getValue();
        assertEquals(account.getId(), folder.getAccountId());
        assertEquals(10, folder.getFolderType());
    }

    @Test
    public void offlineNothingIsChanged() throws Exception {
        SmartInboxSettingsActivity settings = openSettings(launch());
        View orders = settings.findViewById(R.id.smartInboxSettingsOrders);
        await(() -> checkBox(orders).isEnabled());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network goes only after the card has loaded, so just the click below runs offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        orders.findViewById(R.id.smartInboxSettingsHeaderWrapper).performClick();

        // Idling the main looper runs the posted work, such as the toast, before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.smart_inbox_settings_error), ShadowToast.getTextOfLatestToast());
        assertFalse(checkBox(orders).isChecked());
        assertEquals("UNKNOWN", serverPermission("smartinbox_orders"));
    }

    private static HostActivity launch() {
        Application application = RuntimeEnvironment.getApplication();
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // The package's launch intent starts the host as the launcher would, and setup takes it
        // through to resumed and visible.
        return Robolectric.buildActivity(HostActivity.class, launcher).setup().get();
    }

    private static SmartInboxSettingsActivity openSettings(HostActivity host) {
        // The drawer row appears only after loading, so it is polled for first.
        await(() -> drawerRow(host, "Smart inbox settings") != null);
        drawerRow(host, "Smart inbox settings").performClick();
        // Peek leaves the request queued, so the first test can still take it later to deliver the
        // result.
        Intent next = shadowOf(host).peekNextStartedActivityForResult().intent;
        assertEquals(SmartInboxSettingsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SmartInboxSettingsActivity.class, next).setup().get();
    }

    private static View drawerRow(Activity host, String text) {
        ViewGroup content = host.findViewById(R.id.navigationDrawerContent);
        // A missing drawer gives null, which keeps the caller's wait polling; each child is cast
        // to TextView, so any other kind of child throws.
        for (int i = 0; content != null && i < content.getChildCount(); i++) {
            if (((TextView) content.getChildAt(i)).getText().toString().equals(text)) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    private static CheckBox checkBox(View card) {
        return card.findViewById(R.id.smartInboxSettingsCheckbox);
    }

    private String serverPermission(String name) throws Exception {
        return ComponentProvider.getApplicationComponent().getMailCommunicatorProvider()
                .getMailCommunicator(account.getUuid()).getPermissions(name).body().getPermissions().get(name);
    }
}
