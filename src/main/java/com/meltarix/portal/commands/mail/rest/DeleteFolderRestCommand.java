/*
 * Asks the server to delete a stored folder by its server path; FolderRestCommand runs the
 * request, turns a refusal into a CommandException and reloads the folder list so the deletion
 * reaches the mail store.
 */
package com.meltarix.portal.commands.mail.rest;

import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.network.MailCommunicator;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Deletes the folder with its subfolders and their mails.
 */
public class DeleteFolderRestCommand extends FolderRestCommand {

    private final long folderId;

    public DeleteFolderRestCommand(long accountId, long folderId) {
        super(accountId);
        this.folderId = folderId;
    }

    @Override
    Response<ResponseBody> send(MailCommunicator communicator) throws RequestException, CommandException {
        return communicator.deleteFolder(folderUri(folderId));
    }
}
