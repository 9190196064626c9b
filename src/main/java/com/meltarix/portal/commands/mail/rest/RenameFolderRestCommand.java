/*
 * Sends a new name for a stored folder to the server as an attribute update; FolderRestCommand's
 * doCommand checks the answer and then reloads the folder list, which stores the new name.
 */
package com.meltarix.portal.commands.mail.rest;

import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.network.MailCommunicator;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Gives the folder a new name.
 */
public class RenameFolderRestCommand extends FolderRestCommand {

    private final String newFolderName;
    private final long folderId;

    public RenameFolderRestCommand(String newFolderName, long accountId, long folderId) {
        super(accountId);
        this.newFolderName = newFolderName;
        this.folderId = folderId;
    }

    @Override
    Response<ResponseBody> send(MailCommunicator communicator) throws RequestException, CommandException {
        // For "Projects" the body is {"name":"Projects"}, sent to the folder's stored server path.
        return communicator.updateFolderAttributes(folderUri(folderId), json("name", newFolderName));
    }
}
