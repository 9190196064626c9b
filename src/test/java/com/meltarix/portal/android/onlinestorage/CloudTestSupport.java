/*
 * Sets up a signed-in cloud account for Robolectric tests and drives the app's main screen to the
 * cloud tab. The constructor starts a test server, registers a fresh address there and saves an
 * account holding the server's access token in the app's preferences. It must therefore run before
 * openCloudTab or any activity that needs the account. shownNames and row both read the resource
 * list inside a fragment's view: shownNames lays that list out first, and row only sees the
 * children such a layout has already created.
 */
package com.meltarix.portal.android.onlinestorage;

import static com.meltarix.portal.Waits.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.onlinestorage.fragment.SmartDriveFragment;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.HostActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.StandInServer;

/**
 * A signed-in account with cloud storage on the stand-in, and the cloud tab reached from the start.
 */
public final class CloudTestSupport {

    /**
     * Shared with the tests, which add folders and files for this account through it and read the
     * stored names back.
     */
    public final StandInServer server;
    public final String address;

    public CloudTestSupport() throws Exception {
        server = StandInServer.start();
        // A random UUID gives each test its own address, so accounts made by other tests on the
        // same server cannot collide with it.
        address = "anna." + UUID.randomUUID() + "@example.org";
        Account account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        // The account carries the token the server issued for this address and password, which is
        // what ties the app's requests to the server's account.
        account.setAccessToken(server.accounts.add(address, "secret"));
        Preferences preferences = ComponentProvider.getApplicationComponent().getPreferences();
        preferences.addNewAccount(account);
    }

    /** Starts the app and opens the cloud tab from the mail tab's menu. */
    public static SmartDriveFragment openCloudTab() {
        Application application = RuntimeEnvironment.getApplication();
        // Building the host from the package's launch intent starts it as the launcher would, and
        // setup runs it through create, start and resume.
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        HostActivity host = Robolectric.buildActivity(HostActivity.class, launcher).setup().get();
        // The idle call lets the fragment change from the menu click run before the current
        // fragment is read. The cast throws ClassCastException if the tab shows any other
        // fragment.
        shadowOf(host).clickMenuItem(R.id.cloud_tab_menu);
        idle();
        return (SmartDriveFragment) host.getCurrentMainFragment();
    }

    /** The names shown by the list's rows or cells. */
    public static List<String> shownNames(View root) {
        RecyclerView list = root.findViewById(R.id.resource_list);
        // A RecyclerView only creates child views when it is measured and laid out, and nothing
        // lays it out here on its own, so without this the child count stays 0. Only rows that fit
        // the 480 by 4000 pixel box are created and listed.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child must contain a file_entry_name TextView; a row without one throws here.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.file_entry_name)).getText().toString());
        }
        return names;
    }

    /**
     * Does no layout itself, so call it after shownNames has filled the list; getChildAt gives
     * null for an index past the last created row.
     */
    public static View row(View root, int index) {
        return ((ViewGroup) root.findViewById(R.id.resource_list)).getChildAt(index);
    }
}
