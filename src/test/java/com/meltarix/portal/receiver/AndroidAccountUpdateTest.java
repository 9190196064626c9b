/*
 * Checks that the app's account list follows the system's AccountManager. Two app accounts are
 * added, and only one of them gets a system account. That system account is removed once the app
 * has recorded seeing it. The test then waits for the matching app account to go and checks that
 * the other one stays.
 */
package com.meltarix.portal.receiver;

import static com.meltarix.portal.Waits.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.injection.ComponentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The app follows the system's accounts from its start: an account whose system account is
 * removed in the system's settings leaves the app; one the system never held stays.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidAccountUpdateTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void anAccountRemovedFromTheSystemLeavesTheApp() {
        Preferences preferences = ComponentProvider.getApplicationComponent().getPreferences();
        Account removed = account(preferences, "rosa@example.org");
        Account kept = account(preferences, "karl@example.org");
        // The system account that belongs to this app account, registered below with Robolectric's
        // AccountManager.
        android.accounts.Account system = removed.getLazyAndroidAccount(application);
        shadowOf(AccountManager.get(application)).addAccount(system);
        // The app must record the system account in its "seen" set before it is removed. Removing
        // it earlier would make it look like karl's, which the system never held. The lambda
        // yields null until then, the form waitFor takes.
        waitFor(() -> application.getSharedPreferences("android_accounts", Context.MODE_PRIVATE)
                .getStringSet("seen", java.util.Collections.emptySet()).contains(system.name) ? true : null);

        AccountManager.get(application).removeAccountExplicitly(system);
        waitFor(() -> preferences.getAccount(removed.getUuid()) == null ? true : null);
        assertNotNull(preferences.getAccount(kept.getUuid()));
    }

    private static Account account(Preferences preferences, String address) {
        Account account = new Account();
        account.setEmail(address);
        preferences.addNewAccount(account);
        return account;
    }
}
