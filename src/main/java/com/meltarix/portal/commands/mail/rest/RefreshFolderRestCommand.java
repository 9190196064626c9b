package com.meltarix.portal.commands.mail.rest;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.commands.Command;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.database.orm.MailFolder;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.network.responses.RestMessageHeaderResponse;
import com.meltarix.portal.network.responses.RestMessagesHeadersListResponse;

import retrofit2.Response;

/**
 * Loads the headers of a folder's newest mails from the mail server and stores them in the mail
 * store; a mail stored before is replaced by its new row (same uid, folder and account).
 */
public class RefreshFolderRestCommand implements Command<Integer> {

    static final int NUMBER_OF_MAILS = 50;

    private final String accountUuid;
    private final MailFolder folder;

    public RefreshFolderRestCommand(String accountUuid, MailFolder folder) {
        this.accountUuid = accountUuid;
        this.folder = folder;
    }

    /**
     * @return the number of mails stored
     */
    @Override
    public Integer doCommand() throws CommandException {
        ApplicationComponent component = ComponentProvider.getApplicationComponent();
        Response<RestMessagesHeadersListResponse> response;
        try {
            response = component.getMailCommunicatorProvider().getMailCommunicator(accountUuid)
                    .getMessagesHeaders(folder.getPath() + "/Mail", NUMBER_OF_MAILS, null, null);
        } catch (RequestException e) {
            throw new CommandException("Could not load the mails of " + folder.getPath(), e);
        }
        if (!response.isSuccessful() || response.body() == null) {
            throw new CommandException("The mail list was answered with " + response.code());
        }
        Context context = component.getApplicationContext();
        int stored = 0;
        for (RestMessageHeaderResponse mail : response.body().getMails()) {
            ContentValues row = new ContentValues();
            row.put(MailTable.UID, mail.getId());
            row.put(MailTable.FOLDER_ID, folder.getId());
            row.put(MailTable.ACCOUNT_ID, folder.getAccountId());
            row.put(MailTable.SUBJECT, mail.getSubject());
            row.put(MailTable.FROM, mail.getFrom());
            row.put(MailTable.SENDER, mail.getFrom());
            row.put(MailTable.REPLY_TO, mail.getReplyTo());
            row.put(MailTable.TO, mail.getTo() == null ? null : TextUtils.join(", ", mail.getTo()));
            row.put(MailTable.CC, mail.getCc() == null ? null : TextUtils.join(", ", mail.getCc()));
            row.put(MailTable.DATE, mail.getSentDate());
            row.put(MailTable.INTERNAL_DATE, mail.getInternalDate());
            row.put(MailTable.PREVIEW, mail.getPreview());
            row.put(MailTable.BODY_URI, mail.getBodyUri());
            row.put(MailTable.UNREAD, !mail.isSeen());
            row.put(MailTable.ANSWERED, mail.isAnswered());
            row.put(MailTable.FORWARDED, mail.isForwarded());
            row.put(MailTable.STARRED, mail.isFlagged());
            row.put(MailTable.HAS_ATTACHMENTS, mail.getAttachments() != null && !mail.getAttachments().isEmpty());
            row.put(MailTable.IS_SYNCED, true);
            row.put(MailTable.IS_VISIBLE, true);
            context.getContentResolver().insert(MailProvider.getMailUri(context), row);
            stored++;
        }
        return stored;
    }
}
