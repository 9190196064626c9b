package com.meltarix.portal.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.database.entities.FolderEntity;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.commands.mail.rest.GetFoldersRestCommand;
import com.meltarix.portal.commands.mail.rest.RefreshFolderRestCommand;
import com.meltarix.portal.database.orm.MailFolder;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Runs the mail commands of the refreshers one after another on one background thread, and keeps
 * the refreshes asked for while offline until {@link #runQueuedRefreshes()}. A folder is named by
 * its server uri, since loading the folder list gives the stored folders new ids.
 */
public class PersistentCommandEnqueuer {

    private static final String PREFERENCES = "persistent_commands";
    private static final String KEY_QUEUED_REFRESHES = "queued_refreshes";

    /**
     * Shared by every instance, so the commands of all callers run in the order they were enqueued.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final FolderProviderClient folderProviderClient = new FolderProviderClient();

    /**
     * Loads the account's folder list; unless forced, only when the store holds no folder of it.
     */
    public void listFolders(long accountId, boolean force) {
        EXECUTOR.execute(() -> {
            Account account = component().getPreferences().getAccount(accountId);
            if (account == null) {
                return;
            }
            Context context = component().getApplicationContext();
            if (!force && !new FolderDao(context).getFoldersByType(accountId, 0).isEmpty()) {
                return;
            }
            try {
                new GetFoldersRestCommand(account.getUuid()).doCommand();
            } catch (CommandException e) {
                Timber.w(e, "Folder list of account %d not loaded", accountId);
            }
        });
    }

    /**
     * Loads the folder's newest mails; the folder counts as refreshing until that is done.
     */
    public void refreshFolder(long accountId, long folderId) {
        MailFolder folder = folderProviderClient.getMailFolder(folderId);
        if (folder == null || folder.getPath() == null) {
            return;
        }
        folderProviderClient.updateFolderCurrentlyRefreshing(folderId, true);
        enqueueRefresh(accountId, folder.getPath());
    }

    /**
     * Loads the newest mails of the account's inbox, as the store holds it once the commands
     * enqueued before have run (so after a folder list enqueued before).
     */
    public void refreshInbox(long accountId) {
        EXECUTOR.execute(() -> {
            Context context = component().getApplicationContext();
            for (FolderEntity inbox : new FolderDao(context).getFoldersByType(accountId, 0)) {
                MailFolder folder = folderProviderClient.getMailFolder(inbox.getId());
                if (folder != null && folder.getPath() != null) {
                    enqueueRefresh(accountId, folder.getPath());
                }
            }
        });
    }

    /**
     * Keeps the folder's refresh for {@link #runQueuedRefreshes()}; survives a restart of the app.
     */
    public void queueRefresh(long accountId, long folderId) {
        MailFolder folder = folderProviderClient.getMailFolder(folderId);
        if (folder == null || folder.getPath() == null) {
            return;
        }
        SharedPreferences preferences = preferences();
        synchronized (PersistentCommandEnqueuer.class) {
            Set<String> queued = new HashSet<>(preferences.getStringSet(KEY_QUEUED_REFRESHES, new HashSet<>()));
            queued.add(accountId + " " + folder.getPath());
            preferences.edit().putStringSet(KEY_QUEUED_REFRESHES, queued).apply();
        }
    }

    /**
     * Enqueues every queued refresh, with the folder list of its account first, and forgets them.
     *
     * @return the number of refreshes enqueued
     */
    public int runQueuedRefreshes() {
        Set<String> queued;
        synchronized (PersistentCommandEnqueuer.class) {
            SharedPreferences preferences = preferences();
            queued = new HashSet<>(preferences.getStringSet(KEY_QUEUED_REFRESHES, new HashSet<>()));
            preferences.edit().remove(KEY_QUEUED_REFRESHES).apply();
        }
        for (String entry : queued) {
            int space = entry.indexOf(' ');
            long accountId = Long.parseLong(entry.substring(0, space));
            listFolders(accountId, true);
            enqueueRefresh(accountId, entry.substring(space + 1));
        }
        return queued.size();
    }

    private void enqueueRefresh(long accountId, String folderPath) {
        EXECUTOR.execute(() -> {
            Account account = component().getPreferences().getAccount(accountId);
            MailFolder folder = folderProviderClient.getMailFolderByPath(accountId, folderPath);
            if (account == null || folder == null) {
                return;
            }
            try {
                new RefreshFolderRestCommand(account.getUuid(), folder).doCommand();
            } catch (CommandException e) {
                Timber.w(e, "Folder %s of account %d not refreshed", folderPath, accountId);
            } finally {
                folderProviderClient.updateFolderCurrentlyRefreshing(folder.getId(), false);
            }
        });
    }

    private static SharedPreferences preferences() {
        return component().getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static ApplicationComponent component() {
        return ComponentProvider.getApplicationComponent();
    }
}
