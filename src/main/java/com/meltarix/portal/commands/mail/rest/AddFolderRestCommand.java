/*
 * Builds the JSON body of a new folder and posts it through the account's mail communicator;
 * FolderRestCommand.doCommand looks the account up, checks the answer and loads the folder list
 * again afterwards.
 */
package com.meltarix.portal.commands.mail.rest;

import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.network.MailCommunicator;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Creates a folder under the parent folder, or at the top for a parent id of -1 or less.
 */
public class AddFolderRestCommand extends FolderRestCommand {

    private final String folderName;
    private final long parentFolderId;

    public AddFolderRestCommand(String folderName, long accountId, long parentFolderId) {
        super(accountId);
        this.folderName = folderName;
        this.parentFolderId = parentFolderId;
    }

    @Override
    Response<ResponseBody> send(MailCommunicator communicator) throws RequestException, CommandException {
        JSONObject body = new JSONObject();
        try {
            body.put("name", folderName);
            // Only a positive parent id puts a parentUri in the body, so an id of 0 or below
            // creates the folder at the top; folderUri throws a CommandException when the stored
            // parent has no server path.
            if (parentFolderId > 0) {
                body.put("parentUri", folderUri(parentFolderId));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // The body goes out as UTF-8 JSON, e.g. {"name":"Work"} for a top-level folder named Work.
        return communicator.createFolder(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                body.toString()));
    }
}
