/*
 * Refreshes every account stored in Preferences, which it reaches through ComponentProvider, by
 * running one AccountRefresher per account, and reports whether any of them started. It checks the
 * connection once at the start and returns false offline without touching the accounts.
 */
package com.meltarix.portal.helper.refresh;

import android.content.Context;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.database.providers.clients.AccountProviderClient;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.helper.ConnectivityManagerWrapper;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.service.PersistentCommandEnqueuer;

/**
 * Refreshes the unified inbox: each stored account's folder list and inbox. Does nothing offline.
 */
public class UnifiedInboxRefresher implements MailRefresher {

    private final Context context;
    private final FolderProviderClient folderProviderClient;
    private final PersistentCommandEnqueuer persistentCommandEnqueuer;
    private final ConnectivityManagerWrapper connectivityManagerWrapper;

    public UnifiedInboxRefresher(Context context, AccountProviderClient accountProviderClient,
                                 FolderProviderClient folderProviderClient,
                                 PersistentCommandEnqueuer persistentCommandEnqueuer,
                                 ConnectivityManagerWrapper connectivityManagerWrapper) {
        this.context = context;
        this.folderProviderClient = folderProviderClient;
        this.persistentCommandEnqueuer = persistentCommandEnqueuer;
        this.connectivityManagerWrapper = connectivityManagerWrapper;
    }

    @Override
    public boolean refresh() {
        if (!connectivityManagerWrapper.isConnectedToInternet()) {
            return false;
        }
        boolean started = false;
        for (Account account : ComponentProvider.getApplicationComponent().getPreferences().getAccounts()) {
            // The loop uses |= rather than ||, so every account is refreshed even after one has
            // returned true; with no accounts the result is false. Each AccountRefresher checks
            // the connection again and is not push-triggered, so an account reached after the
            // connection drops is skipped, not queued.
            started |= new AccountRefresher(context, folderProviderClient, persistentCommandEnqueuer,
                    account.getId(), false, connectivityManagerWrapper).refresh();
        }
        return started;
    }
}
