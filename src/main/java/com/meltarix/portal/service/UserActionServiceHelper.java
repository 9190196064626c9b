/*
 * Resolves accounts through Preferences, then either updates their stored last-entered time or
 * forwards folder listing and push setup to RestNonPersistedCommandsExecutor. Accounts are looked
 * up by numeric id or by UUID. A missing account makes each action do nothing, except that some
 * paths log a warning.
 */
package com.meltarix.portal.service;

import android.text.TextUtils;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.core.controller.rest.RestNonPersistedCommandsExecutor;
import com.meltarix.portal.core.exception.MessagingException;
import com.meltarix.portal.database.providers.clients.MailProviderClient;

import dagger.Reusable;

import timber.log.Timber;

/**
 * Helper class for {@link UserActionService}.
 */
@Reusable
public class UserActionServiceHelper {
    private final RestNonPersistedCommandsExecutor restNonPersistedCommandsExecutor;
    private final Preferences preferences;
    private final MailProviderClient mailProviderClient;

    public UserActionServiceHelper(RestNonPersistedCommandsExecutor restNonPersistedCommandsExecutor, Preferences preferences, MailProviderClient mailProviderClient) {
        this.restNonPersistedCommandsExecutor = restNonPersistedCommandsExecutor;
        this.preferences = preferences;
        this.mailProviderClient = mailProviderClient;
    }

    protected Account getAccount(String uuid) {
        return preferences.getAccount(uuid);
    }

    protected Account getAccount(long id) {
        return preferences.getAccount(id);
    }

    /**
     * Stamps the account with the newest mail timestamp that MailProviderClient reports for this
     * id, then saves it through Preferences. An id of -123 returns before any query.
     */
    public void accountEntered(long accountId) {
        if (accountId == -123L) {
            return;
        }
        // The query uses the id as given, so for -100 it is called with -100 itself and the single
        // value returned is written to every account; with three accounts, all three get that
        // value and are saved once each.
        long timestamp = mailProviderClient.getMostRecentMailTimeStampForAccount(accountId);

        // account id -100 means all accounts.
        if (accountId == -100L) {
            for (Account account : preferences.getAccounts()) {
                account.setLastTimeUserEnteredAccount(timestamp);
                account.save(preferences);
            }
        } else {
            // An unknown id is ignored without logging.
            Account account = getAccount(accountId);
            if (account != null) {
                account.setLastTimeUserEnteredAccount(timestamp);
                account.save(preferences);
            }
        }
    }

    /**
     * Logs a warning when the id resolves to no account. MessagingException from the executor
     * propagates to the caller.
     */
    public void listFolders(long accountId, boolean refreshRemote) throws MessagingException {
        Account account = getAccount(accountId);
        if (account != null) {
            restNonPersistedCommandsExecutor.listFolders(account, refreshRemote);
        } else {
            Timber.w("failed to list folders, account not found");
        }
    }

    /**
     * Unlike the id overload, a null or empty UUID or an unknown account returns quietly without
     * logging.
     */
    public void listFolders(String accountUuid, boolean refreshRemote) throws MessagingException {
        if (TextUtils.isEmpty(accountUuid)) {
            return;
        }
        Account account = getAccount(accountUuid);
        if (account != null) {
            restNonPersistedCommandsExecutor.listFolders(account, refreshRemote);
        }
    }

    /**
     * Prepare for receiving push for a specific account, if the account uses push.
     *
     * @param accountId - the id of the account for which push is set up.
     */
    public void setupPushing(long accountId) {
        // One warning covers both a missing account and an account that does not use push. The
        // executor is called, with true, only when both checks pass.
        Account account = preferences.getAccount(accountId);
        if (account != null && account.isUsingPush()) {
            restNonPersistedCommandsExecutor.setupPushing(account, true);
        } else {
            Timber.w("setupPushing called on invalid account");
        }
    }
}
