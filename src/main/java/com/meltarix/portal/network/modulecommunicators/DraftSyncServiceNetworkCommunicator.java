/*
 * Adapts the draft sync module's interface to the account's mail communicator, so drafts live in
 * the server's DRAFTS folder. initService has to run first: it asks the communicator for the PAC
 * and keeps the mail service URI, and isCommunicatorReady reports only whether that happened.
 * Uploads turn a DraftRepresentation into a RestMailMessage and read the new id back from the
 * Location header. Downloads list the folder's headers, then fetch each body in turn. Every failed
 * status, RequestException or IOException is rethrown as DraftSyncException.
 */
package com.meltarix.portal.network.modulecommunicators;

import android.content.Context;
import android.text.TextUtils;

import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.rest.PacExposer;
import com.meltarix.portal.android.mail.draftsync.DraftRepresentation;
import com.meltarix.portal.android.mail.draftsync.enums.DraftPriority;
import com.meltarix.portal.android.mail.draftsync.enums.DraftSyncState;
import com.meltarix.portal.android.mail.draftsync.exceptions.DraftSyncException;
import com.meltarix.portal.android.mail.draftsync.helper.AddressParser;
import com.meltarix.portal.android.mail.draftsync.network.DraftAttachment;
import com.meltarix.portal.android.mail.draftsync.network.DraftSyncServiceCommunicator;
import com.meltarix.portal.core.restmail.RestMailMessage;
import com.meltarix.portal.network.MailCommunicator;
import com.meltarix.portal.network.ModuleNetworkCommunicator;
import com.meltarix.portal.network.ServiceScopeProvider;
import com.meltarix.portal.network.responses.RestMessageHeaderResponse;
import com.meltarix.portal.network.responses.RestMessagesHeadersListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Runs the draft sync module's calls to the mail service with the account's tokens: the drafts
 * folder's mails through the account's mail communicator.
 */
public class DraftSyncServiceNetworkCommunicator extends ModuleNetworkCommunicator
        implements DraftSyncServiceCommunicator {

    /** The server's drafts folder, named by its type. */
    private static final String DRAFTS_FOLDER = "DRAFTS";

    /**
     * One parser serves both directions: it splits header strings into addresses and formats
     * addresses back into strings for uploads.
     */
    private final AddressParser addressParser = new AddressParser();
    /**
     * Set only by initService, and only when a PAC came back. Null means not ready.
     */
    private String serviceUri;

    public DraftSyncServiceNetworkCommunicator(MailCommunicator mailCommunicator,
                                               ServiceScopeProvider serviceScopeProvider) {
        super(mailCommunicator, serviceScopeProvider);
    }

    @Override
    public boolean isCommunicatorReady() {
        // Stays false when requestPAC returned null, so a later initService call can still make
        // the communicator ready.
        return serviceUri != null;
    }

    @Override
    public void initService(Context context) throws RequestException {
        // A RequestException from requestPAC propagates to the caller unchanged, and serviceUri
        // keeps its old value.
        PacExposer pacExposer = getMailCommunicator().requestPAC();
        if (pacExposer != null) {
            serviceUri = pacExposer.getMailServiceBaseUri();
        }
    }

    @Override
    public String uploadDraft(String uid, DraftRepresentation draft) throws DraftSyncException {
        // The draft's from and sender become one formatted address. Receivers go through
        // addresses(), which drops entries without an address. A null preview text is sent as an
        // empty string.
        RestMailMessage mail = new RestMailMessage(addressParser.parseToString(draft.getFrom(), draft.getSender()),
                addresses(draft.getTo()), addresses(draft.getCc()), addresses(draft.getBcc()), draft.getSubject(),
                draft.getPreviewText() == null ? "" : draft.getPreviewText(), null);
        try {
            // A null uid means the draft is new and is uploaded into DRAFTS. Any other uid
            // replaces the server's copy of that mail.
            Response<ResponseBody> response = uid == null
                    ? getMailCommunicator().uploadDraft(DRAFTS_FOLDER, mail)
                    : getMailCommunicator().replaceDraft(uid, mail);
            // The server names the stored mail in the Location header, and the id is its last path
            // segment. For example, ".../Mail/abc123" gives "abc123". A value without '/' makes
            // lastIndexOf return -1, so the whole value is returned.
            String location = response.headers().get("Location");
            // A success without Location is still a failure, because no id could be returned to
            // the caller.
            if (!response.isSuccessful() || location == null) {
                throw new DraftSyncException("The draft was answered with " + response.code(), null);
            }
            return location.substring(location.lastIndexOf('/') + 1);
        } catch (RequestException e) {
            throw new DraftSyncException(e.getMessage(), e);
        }
    }

    @Override
    public void deleteDrafts(List<String> uids) throws DraftSyncException {
        List<String> uris = new ArrayList<>();
        for (String uid : uids) {
            // Each uid becomes a mail URI, for example "42" gives "Mail/42". An empty list still
            // sends one delete call with no URIs.
            uris.add("Mail/" + uid);
        }
        try {
            Response<ResponseBody> response = getMailCommunicator().deleteMessages(uris, false);
            if (!response.isSuccessful()) {
                throw new DraftSyncException("Deleting drafts was answered with " + response.code(), null);
            }
        } catch (RequestException e) {
            throw new DraftSyncException(e.getMessage(), e);
        }
    }

    @Override
    public List<DraftRepresentation> downloadDrafts(long accountId) throws DraftSyncException {
        try {
            // Lists the headers of the mails inside the drafts folder, "Folder/DRAFTS/Mail".
            Response<RestMessagesHeadersListResponse> response = getMailCommunicator().getMessagesHeaders(
                    "Folder/" + DRAFTS_FOLDER + "/Mail", null, Collections.emptyList(), null);
            if (!response.isSuccessful() || response.body() == null) {
                throw new DraftSyncException("The drafts were answered with " + response.code(), null);
            }
            List<DraftRepresentation> drafts = new ArrayList<>();
            // One body request per header, made one after another. A single failed body aborts the
            // whole download, so the caller gets either every draft or an exception, never a
            // partial list.
            for (RestMessageHeaderResponse header : response.body().getMails()) {
                Response<ResponseBody> body = getMailCommunicator().getFullTextBody(header.getId());
                if (!body.isSuccessful() || body.body() == null) {
                    throw new DraftSyncException("The draft " + header.getId() + " was answered with "
                            + body.code(), null);
                }
                // A null from header is parsed as an empty string. Only the first parsed address
                // is used; if there is none, the name is null and the address "".
                List<AddressParser.ParsedAddress> from = addressParser.parseUnencoded(
                        header.getFrom() == null ? "" : header.getFrom());
                // To and cc are joined with ", ", bcc is left null and priority set to NORMAL. The
                // attachment flag is true only for a non-empty list. The state is SYNCED because
                // the draft is the server's own copy.
                drafts.add(new DraftRepresentation(accountId, header.getSubject(),
                        from.isEmpty() ? null : from.get(0).getPersonal(),
                        from.isEmpty() || from.get(0).getAddress() == null ? "" : from.get(0).getAddress(),
                        header.getTo() == null ? null : TextUtils.join(", ", header.getTo()),
                        header.getCc() == null ? null : TextUtils.join(", ", header.getCc()), null,
                        header.getSentDate(), DraftPriority.NORMAL, body.body().string(),
                        header.getAttachments() != null && !header.getAttachments().isEmpty(), 0, header.getId(),
                        header.isSeen(), header.isFlagged(), DraftSyncState.SYNCED));
            }
            return drafts;
        } catch (RequestException | IOException e) {
            throw new DraftSyncException(e.getMessage(), e);
        }
    }

    @Override
    public List<DraftAttachment> getAttachments(String uid) throws DraftSyncException {
        try {
            // Attachments are read from the mail's meta info. A null attachment list gives an
            // empty result rather than an error.
            Response<RestMessageHeaderResponse> response = getMailCommunicator().getMetaInfo(uid);
            if (!response.isSuccessful() || response.body() == null) {
                throw new DraftSyncException("The draft " + uid + " was answered with " + response.code(), null);
            }
            List<DraftAttachment> attachments = new ArrayList<>();
            if (response.body().getAttachments() != null) {
                for (RestMessageHeaderResponse.Attachment attachment : response.body().getAttachments()) {
                    attachments.add(new DraftAttachment(attachment.getId(), attachment.getName(),
                            attachment.getContentType(), attachment.getSize()));
                }
            }
            return attachments;
        } catch (RequestException e) {
            throw new DraftSyncException(e.getMessage(), e);
        }
    }

    @Override
    public byte[] downloadAttachment(String uid, String attachmentId) throws DraftSyncException {
        try {
            // The uid is turned into a mail URI, as in deleteDrafts.
            Response<ResponseBody> response = getMailCommunicator().downloadAttachment("Mail/" + uid, attachmentId);
            if (!response.isSuccessful() || response.body() == null) {
                throw new DraftSyncException("The attachment " + attachmentId + " was answered with "
                        + response.code(), null);
            }
            // The whole attachment is loaded into memory.
            return response.body().bytes();
        } catch (RequestException | IOException e) {
            throw new DraftSyncException(e.getMessage(), e);
        }
    }

    /**
     * Parses a comma separated receiver string and reformats each entry with its personal name. A
     * null string gives an empty list, and entries whose address is null are left out.
     */
    private List<String> addresses(String receivers) {
        List<String> addresses = new ArrayList<>();
        for (AddressParser.ParsedAddress receiver : addressParser.parseUnencoded(receivers == null ? "" : receivers)) {
            if (receiver.getAddress() != null) {
                addresses.add(addressParser.parseToString(receiver.getAddress(), receiver.getPersonal()));
            }
        }
        return addresses;
    }
}
