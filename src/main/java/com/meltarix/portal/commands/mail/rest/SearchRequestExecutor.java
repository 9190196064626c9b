package com.meltarix.portal.commands.mail.rest;

import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.network.requests.SearchMailsBody;
import com.meltarix.portal.network.responses.RestMessageHeaderResponse;
import com.meltarix.portal.network.responses.RestMessagesHeadersListResponse;

import java.util.List;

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
}
