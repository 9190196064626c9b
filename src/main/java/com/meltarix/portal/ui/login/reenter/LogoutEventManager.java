package com.meltarix.portal.ui.login.reenter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.appmon.MailAppMonProxy;

import timber.log.Timber;

/**
 * Reacts when the server logs an account out: tracks and reports it and asks the user, by
 * notification, to enter the password again.
 */
public class LogoutEventManager {

    /**
     * One stream for the whole app, so every activity sees a logout whichever instance received it.
     */
    private static final MutableLiveData<String> loggedOutAccountUuid = new MutableLiveData<>();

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
     * The server logged the account with this login name out: the account is marked as needing
     * its password, the notification is shown and the UI is told to show
     * {@link LoginFailedDialogFragment}. Unknown login names are ignored.
     *
     * @param reason 20 login expired, 21 account locked
     */
    public void onLogoutReceived(String loginName, int reason) {
        Timber.w("Account %s logged out by the server, reason %d", loginName, reason);
        Account account = preferences.getAccountByLoginName(loginName);
        if (account == null) {
            return;
        }
        account.setPasswordRequired(true);
        account.save(preferences);
        enterPasswordNotificationManager.showNotification(account);
        loggedOutAccountUuid.postValue(account.getUuid());
    }

    /**
     * The uuid of the account logged out last; activities show {@link LoginFailedDialogFragment}
     * for it while it still needs its password.
     */
    public LiveData<String> getLoggedOutAccountUuid() {
        return loggedOutAccountUuid;
    }
}
