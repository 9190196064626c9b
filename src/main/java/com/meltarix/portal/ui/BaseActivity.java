package com.meltarix.portal.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.tracking.ReachTracker;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.billing.BillingUserInventory;
import com.meltarix.portal.cocosconfig.ConfigUpdater;
import com.meltarix.portal.consents.ConsentStatusProvider;
import com.meltarix.portal.helper.DeviceInfoHelper;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.manager.PayMailManager;
import com.meltarix.portal.notifications.launcher.LauncherBadge;
import com.meltarix.portal.service.UserActionServiceHelper;
import com.meltarix.portal.trackingcrashes.CrashManager;
import com.meltarix.portal.ui.login.reenter.LoginFailedDialogFragment;
import com.meltarix.portal.ui.login.reenter.LogoutEventManager;
import com.meltarix.portal.ui.pinlock.LockScreenActivity;
import com.meltarix.portal.ui.pinlock.PinLockManager;

/**
 * The base of the app's activities: filled by the application component before it is created.
 */
public class BaseActivity extends AppCompatActivity {

    Tracker trackerHelper;
    Preferences preferences;
    LauncherBadge launcherBadge;
    PayMailManager payMailManager;
    BillingUserInventory billingUserInventory;
    ReachTracker reachTracker;
    PinLockManager pinLockManager;
    CrashManager crashManager;
    ConsentStatusProvider consentStatusProvider;
    DeviceInfoHelper deviceInfoHelper;
    UserActionServiceHelper userActionServiceHelper;
    LogoutEventManager logoutEventManager;
    ConfigUpdater configUpdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        inject();
        super.onCreate(savedInstanceState);
        deviceInfoHelper.calculateDeviceInfo(this);
        logoutEventManager.getLoggedOutAccountUuid().observe(this, this::onAccountLoggedOut);
    }

    /**
     * While the PIN lock is locked, the lock screen comes over every screen of the app.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pinLockManager.isLockRequired() && !(this instanceof LockScreenActivity)) {
            startActivity(new Intent(this, LockScreenActivity.class));
        }
    }

    /**
     * The server logged the account out: shows {@link LoginFailedDialogFragment} while the account
     * still needs its password.
     */
    protected void onAccountLoggedOut(String accountUuid) {
        Account account = preferences.getAccount(accountUuid);
        if (account == null || !account.isPasswordRequired() || getSupportFragmentManager().isStateSaved()
                || getSupportFragmentManager().findFragmentByTag(LoginFailedDialogFragment.TAG) != null) {
            return;
        }
        LoginFailedDialogFragment.newInstance(accountUuid)
                .show(getSupportFragmentManager(), LoginFailedDialogFragment.TAG);
    }

    /**
     * Subclasses with fields of their own inject through their own method of the component.
     */
    protected void inject() {
        ComponentProvider.getApplicationComponent().inject(this);
    }
}
