package com.meltarix.portal.commands.mail.rest;

import android.content.ContentValues;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.database.sql.FolderTable;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.commands.Command;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.network.responses.RestFolderListResponse;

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
            throw new CommandException("No account " + accountUuid);
        }
        Response<RestFolderListResponse> response;
        try {
            response = component.getMailCommunicatorProvider().getMailCommunicator(accountUuid).getFolders(null);
        } catch (RequestException e) {
            throw new CommandException("Could not load the folders", e);
        }
        if (!response.isSuccessful() || response.body() == null) {
            throw new CommandException("The folder list was answered with " + response.code());
        }
        List<ContentValues> rows = new ArrayList<>();
        Map<String, String> parentPathByPath = new HashMap<>();
        for (RestFolderListResponse.Folder folder : response.body().getFolders()) {
            ContentValues row = new ContentValues();
            row.put(FolderTable.NAME, folder.getName());
            row.put(FolderTable.PATH, folder.getUri());
            row.put(FolderTable.TYPE, folderType(folder.getType()));
            row.put(FolderTable.UNREAD_COUNT, folder.getUnreadMails());
            row.put(FolderTable.MESSAGE_COUNT, folder.getTotalMails());
            row.put(FolderTable.SORTING_PATH, folder.getName());
            row.put(FolderTable.LAST_SYNCED, System.currentTimeMillis());
            row.put(FolderTable.EXPIRE_DAYS, folder.getExpireDays());
            rows.add(row);
            if (folder.getParentUri() != null) {
                parentPathByPath.put(folder.getUri(), folder.getParentUri());
            }
        }
        FolderDao folderDao = new FolderDao(component.getApplicationContext());
        folderDao.replaceFolders(account.getId(), rows);
        folderDao.linkParentFolders(account.getId(), parentPathByPath);
        return rows.size();
    }

    /**
     * The store's folder type of the server's: inbox 0, drafts 1, sent 2, trash 3, spam 5, other 6
     * (4 is the local outbox).
     */
    static int folderType(String serverType) {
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
            case "SPAM":
                return 5;
            default:
                return 6;
        }
    }
}
