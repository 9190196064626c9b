package com.meltarix.portal.service;

import android.content.Context;
import android.content.SharedPreferences;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.network.MailCommunicator;
import com.meltarix.portal.network.requests.MoveMailsBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Response;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.lib.commands.RxCommandExecutor;
import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.database.entities.FolderEntity;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.commands.mail.rest.GetFoldersRestCommand;
import com.meltarix.portal.core.restmail.sync.MailSyncer;
import com.meltarix.portal.database.orm.MailFolder;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;

import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/**
 * Runs the mail commands of the refreshers one after another on one background thread, and keeps
 * the refreshes asked for while offline until {@link #runQueuedRefreshes()}. A folder is named by
 * its server uri, since loading the folder list gives the stored folders new ids.
 */
public class PersistentCommandEnqueuer {

    private static final String PREFERENCES = "persistent_commands";
    private static final String KEY_QUEUED_REFRESHES = "queued_refreshes";
    private static final long ALL_ACCOUNTS_ID = -100L;

    private final FolderProviderClient folderProviderClient = new FolderProviderClient();
    private final Preferences accountPreferences;
    private final OperationEnqueuer operationEnqueuer;

    public PersistentCommandEnqueuer(Preferences preferences, RxCommandExecutor rxCommandExecutor,
                                     OperationEnqueuer operationEnqueuer) {
        this.accountPreferences = preferences;
        this.operationEnqueuer = operationEnqueuer;
    }

    /**
     * With the application's accounts and the shared operation thread.
     */
    public PersistentCommandEnqueuer() {
        this(component().getPreferences(), new RxCommandExecutor(), new OperationEnqueuer());
    }

    /**
     * Loads the account's folder list; unless forced, only when the store holds no folder of it.
     */
    public void listFolders(long accountId, boolean force) {
        operationEnqueuer.enqueue(() -> {
            Account account = accountPreferences.getAccount(accountId);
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
        if (folder == null) {
            return;
        }
        folderProviderClient.updateFolderCurrentlyRefreshing(folderId, true);
        if (folder.getPath() == null) {
            operationEnqueuer.enqueue(() -> sync(accountId, folderProviderClient.getMailFolder(folderId), false));
        } else {
            enqueueRefresh(accountId, folder.getPath());
        }
    }

    /**
     * Loads the folder's next older mails; for the unified inbox (the id of all accounts), those of
     * each account's inbox.
     */
    public void loadMore(long accountId, long folderId) {
        operationEnqueuer.enqueue(() -> {
            if (accountId != ALL_ACCOUNTS_ID) {
                sync(accountId, folderProviderClient.getMailFolder(folderId), true);
                return;
            }
            for (Account account : accountPreferences.getAccounts()) {
                for (FolderEntity inbox : new FolderDao(component().getApplicationContext())
                        .getFoldersByType(account.getId(), 0)) {
                    sync(account.getId(), folderProviderClient.getMailFolder(inbox.getId()), true);
                }
            }
        });
    }

    /**
     * Loads the newest mails of the account's inbox, as the store holds it once the commands
     * enqueued before have run (so after a folder list enqueued before).
     */
    public void refreshInbox(long accountId) {
        operationEnqueuer.enqueue(() -> {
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
        operationEnqueuer.enqueue(() -> sync(accountId, folderProviderClient.getMailFolderByPath(accountId, folderPath),
                false));
    }

    /**
     * Syncs the folder, or loads its next older mails, through the mail syncer.
     */
    private void sync(long accountId, MailFolder folder, boolean more) {
        Account account = accountPreferences.getAccount(accountId);
        if (account == null || folder == null) {
            return;
        }
        try {
            MailSyncer mailSyncer = component().getMailSyncer();
            if (more) {
                mailSyncer.loadMore(account, folder);
            } else if (mailSyncer.preSync(account, folder)) {
                mailSyncer.sync(account, folder);
            }
        } finally {
            folderProviderClient.updateFolderCurrentlyRefreshing(folder.getId(), false);
        }
    }

    /**
     * Marks the mails read or unread: in the store, then on the server.
     */
    public void toggleUnread(Set<Long> mailIds, boolean unread) {
        ContentValues values = new ContentValues();
        values.put(MailTable.UNREAD, unread);
        Map<String, Boolean> flags = new HashMap<>();
        flags.put("seen", !unread);
        changeMails(mailIds, values, (communicator, uris) -> communicator.setFlagOnMessages(flagsBody(uris, flags)));
    }

    /**
     * Stars the mails or takes their star: in the store, then on the server.
     */
    public void toggleStar(Set<Long> mailIds, boolean starred) {
        ContentValues values = new ContentValues();
        values.put(MailTable.STARRED, starred);
        Map<String, Boolean> flags = new HashMap<>();
        flags.put("flagged", starred);
        changeMails(mailIds, values, (communicator, uris) -> communicator.setFlagOnMessages(flagsBody(uris, flags)));
    }

    /**
     * Moves the mails to the spam folder, or out of it to the inbox: in the store, then on the server.
     */
    public void setSpam(Set<Long> mailIds, boolean spam) {
        operationEnqueuer.enqueue(() -> {
            Map<Long, List<Long>> byAccount = new HashMap<>();
            for (ContentValues mail : mails(mailIds)) {
                byAccount.computeIfAbsent(mail.getAsLong(MailTable.ACCOUNT_ID), id -> new ArrayList<>())
                        .add(mail.getAsLong(MailTable.ID));
            }
            Context context = component().getApplicationContext();
            for (Map.Entry<Long, List<Long>> account : byAccount.entrySet()) {
                List<FolderEntity> targets = new FolderDao(context).getFoldersByType(account.getKey(), spam ? 5 : 0);
                if (!targets.isEmpty()) {
                    moveNow(new HashSet<>(account.getValue()), targets.get(0).getId(), spam);
                }
            }
        });
    }

    /**
     * Moves the mails into the folder: in the store, then on the server.
     */
    public void moveMails(Set<Long> mailIds, long targetFolderId) {
        operationEnqueuer.enqueue(() -> moveNow(mailIds, targetFolderId, false));
    }

    /**
     * Deletes the mails from the store and moves them to the server's trash.
     */
    public void deleteMails(Set<Long> mailIds) {
        operationEnqueuer.enqueue(() -> {
            List<ContentValues> mails = mails(mailIds);
            Context context = component().getApplicationContext();
            for (ContentValues mail : mails) {
                context.getContentResolver().delete(MailProvider.getSingleMailUri(context,
                        mail.getAsLong(MailTable.ID)), null, null);
            }
            sendToServer(mails, (communicator, uris) -> communicator.deleteMessages(uris, true));
        });
    }

    private void moveNow(Set<Long> mailIds, long targetFolderId, boolean asSpam) {
        MailFolder target = folderProviderClient.getMailFolder(targetFolderId);
        if (target == null) {
            return;
        }
        List<ContentValues> mails = mails(mailIds);
        ContentValues values = new ContentValues();
        values.put(MailTable.FOLDER_ID, targetFolderId);
        updateMails(mails, values);
        sendToServer(mails, (communicator, uris) -> asSpam ? communicator.markAsSpam(uris)
                : communicator.moveMessages(new MoveMailsBody(uris, target.getPath())));
    }

    private void changeMails(Set<Long> mailIds, ContentValues values, ServerCall call) {
        operationEnqueuer.enqueue(() -> {
            List<ContentValues> mails = mails(mailIds);
            updateMails(mails, values);
            sendToServer(mails, call);
        });
    }

    private static void updateMails(List<ContentValues> mails, ContentValues values) {
        Context context = component().getApplicationContext();
        for (ContentValues mail : mails) {
            context.getContentResolver().update(MailProvider.getSingleMailUri(context,
                    mail.getAsLong(MailTable.ID)), values, null, null);
        }
    }

    /**
     * The stored mails with the ids: id, uid and account of each.
     */
    private static List<ContentValues> mails(Set<Long> mailIds) {
        List<ContentValues> mails = new ArrayList<>();
        Context context = component().getApplicationContext();
        for (Long mailId : new ArrayList<>(mailIds)) {
            Cursor cursor = context.getContentResolver().query(MailProvider.getSingleMailUri(context, mailId),
                    new String[]{MailTable.ID, MailTable.UID, MailTable.ACCOUNT_ID}, null, null, null);
            if (cursor == null) {
                continue;
            }
            try {
                if (cursor.moveToFirst()) {
                    ContentValues mail = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, mail);
                    mails.add(mail);
                }
            } finally {
                cursor.close();
            }
        }
        return mails;
    }

    /**
     * Sends the call per account with the server's uris of its mails; a failure is logged, the
     * store keeps the change.
     */
    private void sendToServer(List<ContentValues> mails, ServerCall call) {
        Map<Long, List<String>> urisByAccount = new HashMap<>();
        for (ContentValues mail : mails) {
            urisByAccount.computeIfAbsent(mail.getAsLong(MailTable.ACCOUNT_ID), id -> new ArrayList<>())
                    .add("Mail/" + mail.getAsString(MailTable.UID));
        }
        for (Map.Entry<Long, List<String>> entry : urisByAccount.entrySet()) {
            Account account = accountPreferences.getAccount(entry.getKey());
            if (account == null) {
                continue;
            }
            try {
                Response<?> response = call.send(component().getMailCommunicatorProvider()
                        .getMailCommunicator(account.getUuid()), entry.getValue());
                if (!response.isSuccessful()) {
                    Timber.w("Mail change of account %d answered with %d", entry.getKey(), response.code());
                }
            } catch (RequestException e) {
                Timber.w(e, "Mail change of account %d not sent", entry.getKey());
            }
        }
    }

    private static RequestBody flagsBody(List<String> uris, Map<String, Boolean> flags) {
        JSONObject body = new JSONObject();
        try {
            body.put("mailURIs", new JSONArray(uris));
            body.put("flags", new JSONObject(flags));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return RequestBody.create(MediaType.parse("application/json"), body.toString());
    }

    /**
     * One request to the mail server about some mails of an account.
     */
    private interface ServerCall {
        Response<?> send(MailCommunicator communicator, List<String> mailUris) throws RequestException;
    }

    private static SharedPreferences preferences() {
        return component().getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static ApplicationComponent component() {
        return ComponentProvider.getApplicationComponent();
    }
}
