/*
 * Fetches the account's folder list through its mail communicator, turns each server folder into a
 * row of the folder table and has FolderDao replace the account's stored folders with those rows.
 * It then adds missing virtual folders of the smart inbox and, last, links parents by server path,
 * which needs the rows stored first. The count returned covers only the server folders, not the
 * virtual ones. FolderRestCommand runs it after every folder change the server accepts.
 */
package com.meltarix.portal.commands.mail.rest;

import android.content.ContentValues;
import android.content.Context;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.database.sql.FolderTable;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.commands.Command;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.network.responses.RestFolderListResponse;

import de.web.mobile.android.mail.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Loads the account's folder list from the mail server and stores it in the mail store, in place of
 * the folders stored before.
 */
public class GetFoldersRestCommand implements Command<Integer> {

    private final String accountUuid;

    public GetFoldersRestCommand(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    /**
     * @return the number of folders stored
     */
    @Override
    public Integer doCommand() throws CommandException {
        ApplicationComponent component = ComponentProvider.getApplicationComponent();
        Account account = component.getPreferences().getAccount(accountUuid);
        if (account == null) {
            // The account is needed for its numeric id, by which the store keys folders, while the
            // communicator is looked up by uuid.
            throw new CommandException("No account " + accountUuid);
        }
        Response<RestFolderListResponse> response;
        try {
            response = component.getMailCommunicatorProvider().getMailCommunicator(accountUuid).getFolders(null);
        } catch (RequestException e) {
            throw new CommandException("Could not load the folders", e);
        }
        // A successful answer without a body also counts as a failure, so the loop below never
        // reads a null body.
        if (!response.isSuccessful() || response.body() == null) {
            throw new CommandException("The folder list was answered with " + response.code());
        }
        List<ContentValues> rows = new ArrayList<>();
        // Parent links are kept as child path to parent path, because the stored ids are not known
        // until replaceFolders has inserted the rows; top-level folders, with no parentUri, get no
        // entry.
        Map<String, String> parentPathByPath = new HashMap<>();
        for (RestFolderListResponse.Folder folder : response.body().getFolders()) {
            ContentValues row = new ContentValues();
            row.put(FolderTable.NAME, folder.getName());
            row.put(FolderTable.PATH, folder.getUri());
            row.put(FolderTable.TYPE, folderType(folder.getType()));
            row.put(FolderTable.UNREAD_COUNT, folder.getUnreadMails());
            row.put(FolderTable.MESSAGE_COUNT, folder.getTotalMails());
            // The sorting path is just the name; the virtual folders get a "~" before theirs.
            row.put(FolderTable.SORTING_PATH, folder.getName());
            // Every row gets the time of this load as its last sync time.
            row.put(FolderTable.LAST_SYNCED, System.currentTimeMillis());
            row.put(FolderTable.EXPIRE_DAYS, folder.getExpireDays());
            rows.add(row);
            if (folder.getParentUri() != null) {
                parentPathByPath.put(folder.getUri(), folder.getParentUri());
            }
        }
        FolderDao folderDao = new FolderDao(component.getApplicationContext());
        folderDao.replaceFolders(account.getId(), rows);
        addVirtualFolders(folderDao, account.getId());
        // Linking comes after both inserts so that each path in the map can be found among the
        // stored rows.
        folderDao.linkParentFolders(account.getId(), parentPathByPath);
        return rows.size();
    }

    /**
     * Adds the smart inbox's virtual folders the store does not hold yet: the account's favorites
     * (9), newsletters (10), general (12), conversations (13) and social media (14), and the
     * unified inbox of all accounts (-1, under account -100).
     */
    private static void addVirtualFolders(FolderDao folderDao, long accountId) {
        Context context = ComponentProvider.getApplicationComponent().getApplicationContext();
        int[][] folders = {{9, R.string.virtual_folder_favorites}, {10, R.string.virtual_folder_newsletters},
                {12, R.string.virtual_folder_general}, {13, R.string.virtual_folder_conversations},
                {14, R.string.virtual_folder_social_media}, {-1, R.string.virtual_folder_unified_inbox}};
        for (int[] folder : folders) {
            // The unified inbox (-1) is owned by account -100 rather than the syncing account, so
            // it is created once for all accounts; the other types are created per account.
            long owner = folder[0] == -1 ? -100L : accountId;
            // A type the owner already holds is left alone, so repeated loads add no duplicates.
            if (folderDao.getFoldersByType(owner, folder[0]).isEmpty()) {
                ContentValues row = new ContentValues();
                row.put(FolderTable.ACCOUNT_ID, owner);
                row.put(FolderTable.NAME, context.getString(folder[1]));
                row.put(FolderTable.TYPE, folder[0]);
                row.put(FolderTable.IS_SMART_INBOX_VIRTUAL_FOLDER, true);
                row.put(FolderTable.SORTING_PATH, "~" + context.getString(folder[1]));
                // Inserted through the content resolver at the mail provider's folder uri, one row
                // per missing type.
                context.getContentResolver().insert(MailProvider.getFolderUri(context), row);
            }
        }
    }

    /**
     * The store's folder type of the server's: inbox 0, drafts 1, sent 2, trash 3, outbox 4 (listed
     * from the outbox module), spam 5, other 6.
     */
    static int folderType(String serverType) {
        // Needed because a switch on a null string throws; a missing type counts as other (6),
        // like any unknown type, and matching is case-sensitive, so "inbox" also gives 6.
        if (serverType == null) {
            return 6;
        }
        switch (serverType) {
            case "INBOX":
                return 0;
            case "DRAFTS":
                return 1;
            case "SENT":
                return 2;
            case "TRASH":
                return 3;
            case "OUTBOX":
                return 4;
            case "SPAM":
                return 5;
            default:
                return 6;
        }
    }
}
