/*
 * Base of the folder commands: each subclass only builds its request in send, while doCommand
 * resolves the account by id, gets that account's mail communicator by uuid, runs send, and treats
 * a RequestException or an unsuccessful answer as a CommandException. Only after a successful
 * answer does it run GetFoldersRestCommand, which replaces the account's stored folders with the
 * server's list. folderUri and json are helpers the subclasses share to build the path and the
 * body.
 */
package com.meltarix.portal.commands.mail.rest;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.commands.Command;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.database.orm.MailFolder;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.network.MailCommunicator;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * A change of one of the account's folders on the mail server; once the server took it, the folder
 * list is loaded again, so that the mail store holds what the server holds.
 */
abstract class FolderRestCommand implements Command<Void> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final long accountId;

    FolderRestCommand(long accountId) {
        this.accountId = accountId;
    }

    abstract Response<ResponseBody> send(MailCommunicator communicator) throws RequestException, CommandException;

    @Override
    public Void doCommand() throws CommandException {
        ApplicationComponent component = ComponentProvider.getApplicationComponent();
        Account account = component.getPreferences().getAccount(accountId);
        // An unknown account id stops the command before any request is sent.
        if (account == null) {
            throw new CommandException("No account " + accountId);
        }
        Response<ResponseBody> response;
        try {
            response = send(component.getMailCommunicatorProvider().getMailCommunicator(account.getUuid()));
        } catch (RequestException e) {
            throw new CommandException("The folder could not be changed", e);
        }
        // Checked before the reload, so a refused change leaves the stored folders as they were.
        if (!response.isSuccessful()) {
            throw new CommandException("The folder change was answered with " + response.code());
        }
        // The reload runs on the same thread and its CommandException passes up, so a change the
        // server took can still end with doCommand failing.
        new GetFoldersRestCommand(account.getUuid()).doCommand();
        return null;
    }

    /**
     * The server's uri of the stored folder.
     */
    static String folderUri(long folderId) throws CommandException {
        MailFolder folder = new FolderProviderClient().getMailFolder(folderId);
        String path = folder == null ? null : folder.getPath();
        // An unknown folder id and a stored folder without a path both end here.
        if (path == null) {
            throw new CommandException("No server folder " + folderId);
        }
        return path;
    }

    static RequestBody json(String key, Object value) {
        try {
            // Builds a one-key object, e.g. json("name", "Archive") gives {"name":"Archive"}; a
            // JSONException, which JSONObject raises for values it rejects such as non-finite
            // numbers, is rethrown unchecked.
            return RequestBody.create(JSON, new JSONObject().put(key, value).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
