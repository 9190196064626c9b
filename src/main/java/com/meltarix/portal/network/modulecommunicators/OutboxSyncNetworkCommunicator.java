/*
 * Sends outbox mails through the mail service's Mail/Send call on the shared OkHttpClient.
 * initService keeps the content resolver, asks the mail communicator for the PAC and, only when
 * one comes back, builds the Retrofit send interface on the mail service URI. sendMail turns the
 * request into a JSON map, reading every attachment into Base64 first, and posts it through
 * executeNetworkCallable, which supplies the access token. Its result decides the outcome: success
 * returns, a 5xx or request failure becomes an IOException, and any other answer is a
 * MailSendRejectedException carrying the error body.
 */
package com.meltarix.portal.network.modulecommunicators;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.rest.PacExposer;
import com.meltarix.portal.android.lib.retrofit.RetrofitServiceBuilder;
import com.meltarix.portal.android.mail.outboxsync.operation.exception.MailSendRejectedException;
import com.meltarix.portal.android.mail.outboxsync.operation.network.OutboxSendRequest;
import com.meltarix.portal.android.mail.outboxsync.operation.network.OutboxSyncServiceCommunicator;
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxAttachmentRepresentation;
import com.meltarix.portal.network.MailCommunicator;
import com.meltarix.portal.network.ModuleNetworkCommunicator;
import com.meltarix.portal.network.ServiceScopeProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Runs the outbox module's sending calls to the mail service with the account's tokens, on the
 * app's shared HTTP client. The module builds its own service on the mail service URI and sends
 * through executeNetworkCallable.
 */
public class OutboxSyncNetworkCommunicator extends ModuleNetworkCommunicator
        implements OutboxSyncServiceCommunicator {

    /**
     * Handed to the Retrofit builder so send calls run on the app's shared client.
     */
    private final OkHttpClient okHttpClient;
    private String serviceUri;
    private SendInterface sendInterface;
    /**
     * Needed to open attachment URIs; set by initService before the PAC is requested.
     */
    private ContentResolver contentResolver;

    public OutboxSyncNetworkCommunicator(MailCommunicator mailCommunicator, OkHttpClient okHttpClient,
                                         ServiceScopeProvider serviceScopeProvider) {
        super(mailCommunicator, serviceScopeProvider);
        this.okHttpClient = okHttpClient;
    }

    @Override
    public boolean isCommunicatorReady() {
        return serviceUri != null;
    }

    @Override
    public void initService(Context context) throws RequestException {
        // Kept before the PAC request, so it is set even when no PAC comes back.
        contentResolver = context.getContentResolver();
        PacExposer pacExposer = getMailCommunicator().requestPAC();
        if (pacExposer != null) {
            serviceUri = pacExposer.getMailServiceBaseUri();
            // Built only together with serviceUri, so sendInterface is non-null exactly when the
            // communicator is ready.
            sendInterface = new RetrofitServiceBuilder(context, serviceUri)
                    .setOkHttpClient(okHttpClient)
                    .build(SendInterface.class);
        }
    }

    /**
     * Posts the mail to the service's send call. A refusal (4xx) carries the service's error code
     * as its body; a failed request or a server error (5xx) is passing and comes as IOException.
     */
    @Override
    public void sendMail(OutboxSendRequest request) throws MailSendRejectedException, IOException {
        // Before a successful initService this is treated as a passing failure, not as a
        // rejection.
        if (sendInterface == null) {
            throw new IOException("The mail service is not known yet");
        }
        // LinkedHashMap keeps the keys in insertion order for the JSON body.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("from", request.getFrom());
        body.put("to", request.getTo());
        body.put("cc", request.getCc());
        body.put("bcc", request.getBcc());
        body.put("subject", request.getSubject());
        // Exactly one of the two body keys is sent, chosen by isHtml.
        body.put(request.isHtml() ? "htmlBody" : "textBody", request.getBody());
        body.put("priority", request.getPriority());
        body.put("dispositionNotificationRequested", request.getDispositionNotificationRequested());
        body.put("forwardedMailURI", request.getForwardedQuotedMailId());
        body.put("repliedMailURI", request.getRepliedQuotedMailId());
        // All attachments are read before any request is made, so an unreadable file fails the
        // send without contacting the server.
        body.put("attachments", attachments(request.getAttachments()));
        Response<ResponseBody> response;
        try {
            // A RequestException is wrapped as IOException, so the caller treats it like a network
            // failure rather than a refusal.
            response = executeNetworkCallable(accessToken -> sendInterface.send(accessToken, body));
        } catch (RequestException e) {
            throw new IOException(e);
        }
        if (response.isSuccessful()) {
            return;
        }
        // For example, 503 throws IOException here, while 400 falls through to the rejection
        // below.
        if (response.code() >= 500) {
            throw new IOException("Mail service answered " + response.code());
        }
        ResponseBody errorBody = response.errorBody();
        // Every other unsuccessful code, including 3xx, ends here. The trimmed error body is the
        // rejection code, and a missing body gives "".
        String errorCode = errorBody == null ? "" : errorBody.string().trim();
        throw new MailSendRejectedException(errorCode);
    }

    /**
     * The attachments as the send call takes them: name, content type and the content in Base64.
     * A file that cannot be read makes the send fail with an IOException.
     */
    private List<Map<String, Object>> attachments(List<OutboxAttachmentRepresentation> attachments)
            throws IOException {
        // One map per attachment, in the order of the request's list.
        List<Map<String, Object>> parts = new ArrayList<>();
        for (OutboxAttachmentRepresentation attachment : attachments) {
            byte[] content;
            // try-with-resources closes the stream even when reading fails. openInputStream can
            // return null, which is turned into an IOException.
            try (InputStream stream = contentResolver.openInputStream(Uri.parse(attachment.getAttachmentUri()))) {
                if (stream == null) {
                    throw new IOException("Attachment " + attachment.getAttachmentUri() + " cannot be read");
                }
                content = readAll(stream);
            }
            Map<String, Object> part = new LinkedHashMap<>();
            part.put("name", attachment.getName());
            part.put("contentType", attachment.getContentType());
            // NO_WRAP keeps the Base64 text on one line inside the JSON string.
            part.put("content", Base64.encodeToString(content, Base64.NO_WRAP));
            parts.add(part);
        }
        return parts;
    }

    /**
     * Copies the stream in chunks of up to 8192 bytes until read returns -1, so the whole file
     * ends up in memory. For example, 20,000 bytes take at least three reads: 8192, 8192 and 3616.
     */
    private static byte[] readAll(InputStream stream) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = stream.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }

    /**
     * The send call of the mail REST service.
     */
    interface SendInterface {

        /**
         * Relative path, resolved against the mail service URI given to the builder.
         */
        @POST("Mail/Send")
        Call<ResponseBody> send(@Header("Authorization") String accessToken, @Body Map<String, Object> mail);
    }
}
