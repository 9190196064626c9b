/*
 * Loads the ids of the messages in one remote folder as an ordered set without duplicates.
 * doCommand builds the folder's Mail path, calls the account's communicator with the given
 * condition and eTag, and splits the plain-text answer into one id per line. Request failures and
 * an unreadable body both end in a CommandException rather than an empty set.
 */
package com.meltarix.portal.commands.mail.rest;

import com.meltarix.portal.account.AccountUnavailableException;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.commands.Command;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.commands.NetworkCommandHelper;
import com.meltarix.portal.core.restmail.sync.ResponseCodeException;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.network.MailCommunicator;
import com.meltarix.portal.network.MailCommunicatorProvider;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.apache.commons.collections4.CollectionUtils;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Get messages ids of a folder from the server.
 */
public class GetMessagesIdsCommand implements Command<Set<String>> {

    @Inject
    MailCommunicatorProvider mailCommunicatorProvider;

    private final String folderUid;
    private final String accountUuid;
    /**
     * Passed to the server call unchanged and fixed at construction.
     */
    private final String condition;
    private final String eTag;

    /**
     * Constructor.
     *
     * @param folderUid the folder uid.
     */
    public GetMessagesIdsCommand(String accountUuid, String folderUid, String condition, String eTag) {
        ComponentProvider.getApplicationComponent().inject(this);
        this.eTag = eTag;
        this.accountUuid = accountUuid;
        this.folderUid = folderUid;
        this.condition = condition;
    }

    /**
     * Get all ids of messages in a specific folder.
     *
     * @return response of ids from the backend.
     * @throws CommandException in case of error.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Set<String> doCommand() throws CommandException {
        Set<String> mailIds = new LinkedHashSet<>();
        try {
            String mailsFolder = constructMailsFolderUri(folderUid);
            Response<ResponseBody> response = getCommunicator(accountUuid).getMessagesIds(mailsFolder, condition, eTag);
            // isSuccessful covers only 200–299. Any other code is wrapped with its status and
            // thrown into the RequestException handler below, which turns it into a
            // CommandException.
            if (!response.isSuccessful()) {
                throw new RequestException(
                        "GetMessagesIdsCommand",
                        new ResponseCodeException("GetMessagesIdsCommand", response.code()));
            }
            // A null body leaves the set empty.
            if (response.body() != null) {
                // Splits on LF or CRLF. For example, "a\r\nb\n\na\n" gives a, b, an empty id and a
                // again; the set keeps first-seen order and a single a, and the filter drops the
                // empty id.
                mailIds.addAll(Arrays.asList(response.body().string().split("\\r?\\n")));
                CollectionUtils.filter(mailIds, id -> !id.isEmpty());
            }
        } catch (RequestException e) {
            // A failure reaches the caller, so it is not taken for an empty folder.
            NetworkCommandHelper.handleRequestException(e);
            throw new CommandException("Mail ids of " + folderUid + " not loaded", e);
        } catch (IOException e) {
            // The answer arrived but its body could not be read as a string.
            Timber.e(e, "Failed while extracting ids from the response body");
            throw new CommandException("Mail ids of " + folderUid + " not read", e);
        }

        return mailIds;
    }

    /**
     * For example, folder uid INBOX gives Folder/INBOX/Mail.
     */
    private String constructMailsFolderUri(String remoteFolderName) {
        return "Folder/" + remoteFolderName + "/Mail";
    }

    private MailCommunicator getCommunicator(String accountUUID) throws AccountUnavailableException {
        return mailCommunicatorProvider.getMailCommunicator(accountUUID);
    }
}
