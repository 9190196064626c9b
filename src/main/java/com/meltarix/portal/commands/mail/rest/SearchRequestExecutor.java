package com.meltarix.portal.commands.mail.rest;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.database.orm.MailFolder;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.network.requests.SearchMailsBody;
import com.meltarix.portal.network.responses.RestMessageHeaderResponse;
import com.meltarix.portal.network.responses.RestMessagesHeadersListResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Runs mail searches on the mail REST server for the search screen and the virtual folder syncs.
 */
public class SearchRequestExecutor {

    public SearchRequestExecutor() {
    }

    /**
     * The headers of the account's mails the search finds.
     */
    public List<RestMessageHeaderResponse> search(String accountUuid, SearchMailsBody body)
            throws RequestException, CommandException {
        Response<RestMessagesHeadersListResponse> response = ComponentProvider.getApplicationComponent()
                .getMailCommunicatorProvider().getMailCommunicator(accountUuid).searchForMessages(body);
        if (!response.isSuccessful() || response.body() == null) {
            throw new CommandException("The search was answered with " + response.code());
        }
        return response.body().getMails();
    }

    /**
     * The account's mails the search finds, by the id of the local folder that holds them as a
     * string; mails of folders the store does not know are left out.
     */
    public Map<String, List<RestMessageHeaderResponse>> searchForMessages(String accountUuid, SearchMailsBody body)
            throws RequestException, CommandException {
        Account account = ComponentProvider.getApplicationComponent().getPreferences().getAccount(accountUuid);
        FolderProviderClient folderProviderClient = new FolderProviderClient();
        Map<String, List<RestMessageHeaderResponse>> byFolder = new LinkedHashMap<>();
        for (RestMessageHeaderResponse header : search(accountUuid, body)) {
            MailFolder folder = folderProviderClient.getMailFolderByPath(account.getId(), header.getFolderUri());
            if (folder != null) {
                byFolder.computeIfAbsent(String.valueOf(folder.getId()), id -> new ArrayList<>()).add(header);
            }
        }
        return byFolder;
    }
}
