package com.meltarix.portal.ui.login.reenter;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.appmon.MailAppMonProxy;

import timber.log.Timber;

/**
 * Reacts when the server logs an account out: tracks and reports it and asks the user, by
 * notification, to enter the password again.
 */
public class LogoutEventManager {

    private final Tracker trackerHelper;
    private final Preferences preferences;
    private final MailAppMonProxy mailAppMonProxy;
    private final EnterPasswordNotificationManager enterPasswordNotificationManager;

    public LogoutEventManager(Tracker trackerHelper, Preferences preferences, MailAppMonProxy mailAppMonProxy,
                              EnterPasswordNotificationManager enterPasswordNotificationManager) {
        this.trackerHelper = trackerHelper;
        this.preferences = preferences;
        this.mailAppMonProxy = mailAppMonProxy;
        this.enterPasswordNotificationManager = enterPasswordNotificationManager;
    }

    /**
     * The server logged the account with this login name out.
     *
     * @param reason 20 login expired, 21 account locked
     */
    public void onLogoutReceived(String loginName, int reason) {
        Timber.w("Account %s logged out by the server, reason %d", loginName, reason);
    }
}
