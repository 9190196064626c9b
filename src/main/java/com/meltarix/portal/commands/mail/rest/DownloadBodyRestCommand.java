/*
 * Fetches one mail's body over the account's REST communicator and records the result in the mail
 * provider. doCommand reads the account id, body URI and PGP type from the mail row, sets the body
 * state, trims the URI to a relative path, and requests the text body for PGP mails or the HTML
 * body for all others. A 200 answer is streamed into a per-mail file whose URI is stored with the
 * row; a 404 clears the stored body; any other status sets a failure state and throws. The
 * communicator is looked up again at the start of every run, replacing the injected one before
 * use.
 */
package com.meltarix.portal.commands.mail.rest;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.meltarix.portal.account.AccountUnavailableException;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.commands.Command;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.android.lib.util.Io;
import com.meltarix.portal.appmon.AppMonEvents;
import com.meltarix.portal.appmon.MailAppMonProxy;
import com.meltarix.portal.commands.NetworkCommandHelper;
import com.meltarix.portal.core.BodyFileHelper;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.network.MailCommunicator;
import com.meltarix.portal.network.MailCommunicatorProvider;

import java.io.File;

import javax.inject.Inject;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Downloads a mail body from the rest api into a file and stores its location in the db.
 */
public class DownloadBodyRestCommand implements Command<Boolean> {

    protected Context context;

    @Inject
    MailCommunicator communicator;

    @Inject
    protected MailProviderClient mailProviderClient;

    @Inject
    protected MailCommunicatorProvider mailCommunicatorProvider;

    @Inject
    protected MailAppMonProxy appMonProxy;

    private final long mailId;
    private final String accountUuid;

    /**
     * Constructor.
     *
     * @param accountUuid the account id.
     * @param mailId      the mail id.
     */
    public DownloadBodyRestCommand(String accountUuid, long mailId) {
        // Fills the @Inject fields from the application component; without it the provider client,
        // communicator provider and monitoring proxy stay null.
        ComponentProvider.getApplicationComponent().inject(this);
        this.context = ComponentProvider.getApplicationComponent().getApplicationContext();
        this.mailId = mailId;
        this.accountUuid = accountUuid;
    }

    /**
     * Performs the download body action.
     *
     * @return false if the mail or its body uri is missing or the request failed, true otherwise
     * @throws CommandException if the server answers with an unexpected status.
     */
    @SuppressWarnings({"PMD.NPathComplexity"})
    @Override
    public Boolean doCommand() throws CommandException {
        Timber.d("Start DownloadBodyRestCommand");
        Cursor mailCursor = null;
        try {
            communicator = getCommunicator(accountUuid);
            mailCursor = getMailCursor();

            // A missing row or an empty cursor ends the run with false before the body state is
            // touched.
            if (mailCursor == null || !mailCursor.moveToFirst()) {
                return FALSE;
            }

            // All three columns are in the projection of getMailCursor, so getColumnIndex finds
            // each one by name.
            @SuppressLint("Range") long accountId = mailCursor.getLong(mailCursor.getColumnIndex("account_id"));
            @SuppressLint("Range") String mailBodyUri = mailCursor.getString(mailCursor.getColumnIndex("mailBodyURI"));
            @SuppressLint("Range") String pgpType = mailCursor.getString(mailCursor.getColumnIndex("pgpType"));

            File destFile = BodyFileHelper.getNewFileForMailBody(context, accountId, mailId);

            if (TextUtils.isEmpty(mailBodyUri)) {
                return FALSE;
            }

            // State 3 is written before the request, so it stays on the row if the request fails
            // or a 200 answer has no body.
            mailProviderClient.updateMailBodyState(mailId, 3);

            mailBodyUri = cleanMailBodyUri(mailBodyUri);
            boolean isPgp = isPGPType(pgpType);
            Response<ResponseBody> response =
                    isPgp
                            ? communicator.getFullTextBody(mailBodyUri)
                            : communicator.getFullHtmlBody(mailBodyUri);
            if (response.code() == 200) {
                persistBody(response, destFile, isPgp);
            } else if (response.code() != 404) {
                // Only 5xx statuses also send a monitoring event: a 503 sends one and a 401 does
                // not, but both set state 5 and throw.
                if (response.code() >= 500) {
                    appMonProxy.sendEvent(AppMonEvents.MAIL_DOWNLOAD_FAILED, "Mail body download failed, HTTP status: " + response.code());
                }
                Timber.d("Could not download Body, set body state to MessageHelper.MailBodyType.MAIL_BODY_NOT_DOWNLOADED");
                mailProviderClient.updateMailBodyState(mailId, 5);
                throw new CommandException("Could not download Body - " + response.message());
            } else {
                // 404: the stored body is cleared
                mailProviderClient.updateMailHTMLBody(mailId, "", 0, false);
            }
        } catch (RequestException e) {
            // Request failures go to the shared handler and end as false, not as a
            // CommandException like the unexpected statuses above.
            NetworkCommandHelper.handleRequestException(e);
            return FALSE;
        } finally {
            // Runs on every exit, including the early false returns and the thrown
            // CommandException.
            Io.closeQuietly(mailCursor);
        }

        return TRUE;
    }

    /**
     * The projection must keep account_id, mailBodyURI and pgpType, which doCommand reads by name.
     */
    protected Cursor getMailCursor() {
        return mailProviderClient.getMail(
                mailId, new String[]{
                        "body_downloaded",
                        "account_id",
                        "mailBodyURI",
                        "pgpType"});
    }

    /**
     * This is a substring match: any value containing pgp/mime or pgp/inline counts as PGP, and
     * null counts as non-PGP.
     */
    private boolean isPGPType(String pgpType) {
        return (pgpType != null && (pgpType.contains("pgp/mime") || pgpType.contains("pgp/inline")));
    }

    /**
     * Saves the stream with the response's content type, then stores the file URI with state 1 and
     * the save result; a null body writes nothing and leaves the row unchanged.
     */
    private void persistBody(Response<ResponseBody> bodyResponse, File destFile, boolean isPGPMail) {
        ResponseBody responseBody = bodyResponse.body();
        if (responseBody != null) {
            boolean downloadOK = BodyFileHelper.saveToFile(responseBody.byteStream(), destFile, getContentType(bodyResponse.headers()), isPGPMail);
            Uri localUri = Uri.fromFile(destFile);
            int bodyDownloadedState = 1;
            mailProviderClient.updateMailHTMLBody(mailId, localUri.toString(), bodyDownloadedState, downloadOK);
        }
    }

    /**
     * Each replace removes every occurrence, in this order: "../Mail/abc/Body" becomes
     * "Mail/abc/Body", then "Mail/abc", then "abc".
     */
    private String cleanMailBodyUri(String mailBodyUri) {
        // strip the relative prefix and the Mail/ and /Body path parts
        mailBodyUri = mailBodyUri.replace("../", "");
        mailBodyUri = mailBodyUri.replace("/Body", "");
        mailBodyUri = mailBodyUri.replace("Mail/", "");
        return mailBodyUri;
    }

    /**
     * Falls back to UTF-8 HTML when the response has no Content-Type header, so the save step
     * always receives a type.
     */
    private String getContentType(Headers headers) {
        String contentType = headers.get("Content-Type");
        if (contentType == null) {
            contentType = "text/html;charset=utf-8";
        }
        return contentType;
    }

    @Override
    public String toString() {
        return "DownloadBodyRestCommand for " + mailId;
    }

    private MailCommunicator getCommunicator(String accountUUID) throws AccountUnavailableException {
        return mailCommunicatorProvider.getMailCommunicator(accountUUID);
    }
}
