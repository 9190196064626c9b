/*
 * Sends the folder's new expire days to the server as an attribute update; FolderRestCommand's
 * doCommand runs it and reloads the folders once the server accepts it.
 */
package com.meltarix.portal.commands.mail.rest;

import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.network.MailCommunicator;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Has the server delete the folder's mails after the days (0: never).
 */
public class ChangeFolderExpireDaysRestCommand extends FolderRestCommand {

    private final int newExpireDays;
    private final long folderId;

    public ChangeFolderExpireDaysRestCommand(int newExpireDays, long accountId, long folderId) {
        super(accountId);
        this.newExpireDays = newExpireDays;
        this.folderId = folderId;
    }

    @Override
    Response<ResponseBody> send(MailCommunicator communicator) throws RequestException, CommandException {
        // For 30 days the body is {"expireDays":30}, sent to the folder's stored server path; a
        // folder without a stored path ends in a CommandException before anything is sent.
        return communicator.updateFolderAttributes(folderUri(folderId), json("expireDays", newExpireDays));
    }
}
