/*
 * Drives MailCommunicator over real HTTP against StandInServer, checking folders, mail lists,
 * bodies, attachments, search, drafts, account data, push registration and the error paths for bad
 * tokens or a stopped server. The signIn method gives each test a fresh address, the server-side
 * Mailbox for it, and an Account holding a token the server issued. Tests seed data straight into
 * the Mailbox, call the communicator, and assert on status codes, headers and bodies. Some tests
 * then read the Mailbox back to confirm the server state changed. The helpers at the bottom build
 * request bodies and reduce responses to id, type or folder lookups.
 */
package com.meltarix.portal.network;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.AccountUnavailableException;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.lib.LoginException;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.core.restmail.RestMailMessage;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.magazine.preferences.MagazinePreferenceManager;
import com.meltarix.portal.magazine.push.NewsPushRegistrationBody;
import com.meltarix.portal.magazine.push.SubscriptionType;
import com.meltarix.portal.network.modulecommunicators.ComposeServiceNetworkCommunicator;
import com.meltarix.portal.network.requests.ChangeServerSideIdentitiesBody;
import com.meltarix.portal.network.requests.MoveMailsBody;
import com.meltarix.portal.network.requests.RegisterPushBody;
import com.meltarix.portal.network.requests.SearchMailsBody;
import com.meltarix.portal.network.responses.RestFolderListResponse;
import com.meltarix.portal.network.responses.RestMessageHeaderResponse;
import com.meltarix.portal.network.responses.RestMessagesHeadersListResponse;
import com.meltarix.portal.permissions.api.model.Permissions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import standin.Mailbox;
import standin.StandInServer;

/**
 * An account's calls go through MailCommunicatorProvider and MailCommunicator to the mail stand-in,
 * with the token that the stand-in's account directory issued.
 */
@RunWith(RobolectricTestRunner.class)
public class MailCommunicatorTest {

    private StandInServer server;
    private String address;
    /**
     * Server-side view of this account's mail, used to seed mails and settings and to inspect
     * effects without going through the communicator.
     */
    private Mailbox mailbox;
    private Account account;
    private MailCommunicatorProvider provider;
    private MailCommunicator communicator;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start();
        // The random UUID makes the address, and so the mailbox and account registered under it,
        // distinct for each test run.
        address = "anna." + UUID.randomUUID() + "@example.org";
        mailbox = server.mail.mailbox(address);
        account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        // The token comes from the server's account directory for this address, so the
        // communicator's calls are accepted; aRefusedTokenLogsTheAccountOut swaps it for one the
        // server never issued.
        account.setAccessToken(server.accounts.add(address, "secret"));
        Preferences preferences = ComponentProvider.getApplicationComponent().getPreferences();
        // Must come before getMailCommunicator, which looks the account up by UUID;
        // anUnknownAccountHasNoCommunicator shows that an unregistered UUID throws
        // AccountUnavailableException.
        preferences.addNewAccount(account);
        provider = new MailCommunicatorProvider(RuntimeEnvironment.getApplication(), preferences, new OkHttpClient());
        communicator = provider.getMailCommunicator(account.getUuid());
    }

    @Test
    public void foldersAreListedCreatedRenamedAndDeleted() throws Exception {
        // A null ETag asks for the full list; sending back the ETag from this response gets 304
        // because nothing changed in between.
        Response<RestFolderListResponse> folders = communicator.getFolders(null);
        assertTrue(types(folders.body()).containsAll(Arrays.asList("INBOX", "SENT", "DRAFTS", "SPAM", "TRASH")));
        assertEquals(304, communicator.getFolders(folders.headers().get("ETag")).code());

        // A new folder is answered 201 with its URI in Location, and that URI identifies it from
        // then on; creating the same name again conflicts with 409.
        Response<?> created = communicator.createFolder(json("{\"name\":\"Projects\"}"));
        assertEquals(201, created.code());
        String projects = created.headers().get("Location");
        assertEquals(409, communicator.createFolder(json("{\"name\":\"Projects\"}")).code());
        // Renames the folder and sets expireDays in one call; the result is checked by re-listing
        // and finding the folder by its Location URI.
        communicator.updateFolderAttributes(projects, json("{\"name\":\"Work\",\"expireDays\":30}"));
        RestFolderListResponse.Folder work = folder(communicator.getFolders(null).body(), projects);
        assertEquals("Work", work.getName());
        assertEquals(30, work.getExpireDays());

        assertEquals(204, communicator.deleteFolder(projects).code());
        assertNull(folder(communicator.getFolders(null).body(), projects));
        // Deleting a system folder is refused with 403, unlike the user folder deleted just above.
        assertEquals(403, communicator.deleteFolder("Folder/INBOX").code());
    }

    @Test
    public void mailListsAndHeadersComeFromTheFolder() throws Exception {
        String lunch = mailbox.addMail("INBOX", "bob@example.org", address, "Lunch", "At noon?");
        String invoice = mailbox.addMail("INBOX", "carla@example.org", address, "Invoice", "Attached.");
        // Makes invoice ask carla for a read receipt, which getMetaInfo then reports as its
        // dispositionNotificationTo.
        mailbox.requestDispositionNotification(invoice, "carla@example.org");

        // Ids arrive newline-separated with the later mail first: invoice was added after lunch,
        // so it leads.
        String ids = communicator.getMessagesIds("Folder/INBOX/Mail", null, null).body().string();
        assertEquals(Arrays.asList(invoice, lunch), Arrays.asList(ids.split("\n")));
        // The condition matches on the From header, so only invoice is returned; repeating the
        // same query with the returned ETag gets 304.
        Response<RestMessagesHeadersListResponse> fromCarla = communicator.getMessagesHeaders("Folder/INBOX/Mail", 10,
                Collections.singletonList("mail.header:from:carla"), null);
        assertEquals(Collections.singletonList(invoice), mailIds(fromCarla));
        assertEquals(304, communicator.getMessagesHeaders("Folder/INBOX/Mail", 10,
                Collections.singletonList("mail.header:from:carla"), fromCarla.headers().get("ETag")).code());
        // A limit of 1 caps the headers at one even though the folder holds two mails.
        assertEquals(1, mailIds(communicator.getMessagesHeaders("Folder/INBOX/Mail", 1, null, null)).size());
        assertTrue(communicator.getMessageRFCHeader("Mail/" + invoice).body().string().contains("Subject: Invoice"));

        assertEquals("carla@example.org", communicator.getMetaInfo(invoice).body().getDispositionNotificationTo());
        // Sending the receipt clears the request, so a later deny conflicts with 409 and the
        // receipt shows up in SENT as "Read: Invoice".
        assertEquals(204, communicator.submitDispositionNotification("Mail/" + invoice).code());
        assertNull(communicator.getMetaInfo(invoice).body().getDispositionNotificationTo());
        assertEquals(409, communicator.submitDenyDispositionNotification("Mail/" + invoice).code());
        RestMessageHeaderResponse receipt = communicator.getMessagesHeaders("Folder/SENT/Mail", 1, null, null)
                .body().getMails().get(0);
        assertEquals("Read: Invoice", receipt.getSubject());
    }

    @Test
    public void bodiesAndAttachmentsAreDownloaded() throws Exception {
        String mail = mailbox.addMail("INBOX", "carla@example.org", address, "Invoice", "Total attached.");
        mailbox.setHtmlBody(mail, "<p>Total <b>attached</b>.</p>");
        String note = mailbox.addAttachment(mail, "note.txt", "text/plain", "Total: 12".getBytes(UTF_8));
        // A 40x20 image from the png helper, so the thumbnail's aspect ratio can be checked.
        String photo = mailbox.addAttachment(mail, "photo.png", "image/png", png(40, 20));

        assertEquals("<p>Total <b>attached</b>.</p>", communicator.getFullHtmlBody(mail).body().string());
        assertEquals("Total attached.", communicator.getFullTextBody(mail).body().string());
        assertEquals("Total: 12", communicator.downloadAttachment("Mail/" + mail, note).body().string());
        // Scaled to fit a 10x10 box with the 2:1 ratio kept, 40x20 becomes 10x5.
        BufferedImage thumbnail = ImageIO.read(
                communicator.downloadAttachmentThumbnail("Mail/" + mail, photo, 10, 10).body().byteStream());
        assertEquals(10, thumbnail.getWidth());
        assertEquals(5, thumbnail.getHeight());
        // The temporary URI is fetched with a plain OkHttpClient outside the communicator and
        // still returns the attachment content.
        String temporaryUri = communicator.getAttachmentTemporaryUri("Mail/" + mail, note).body().string();
        assertEquals("Total: 12", new OkHttpClient().newCall(new Request.Builder().url(temporaryUri).build())
                .execute().body().string());

        // Text attachments can be previewed; the PNG preview is answered 415 Unsupported Media
        // Type.
        assertTrue(communicator.downloadSupportedTypesForAttachmentPreview().body().getFileTypes().contains("txt"));
        assertTrue(communicator.downloadAttachmentPreview(mail, note, "note.txt").body().string()
                .contains("Total: 12"));
        assertEquals(415, communicator.downloadAttachmentPreview(mail, photo, "photo.png").code());
    }

    @Test
    public void mailsAreSearchedFlaggedMovedMarkedAsSpamDeletedAndDrafted() throws Exception {
        // addFolder returns the folder id, which is used to build the "Folder/<id>" URIs below.
        String work = mailbox.addFolder("Work", null);
        String news = mailbox.addMail("INBOX", "news@example.org", address, "Weekly news", "New this week");
        mailbox.tag(news, "newsletter");
        String offer = mailbox.addMail("INBOX", "shop@example.org", address, "Cheap offer", "Buy now");
        String report = mailbox.addMail("INBOX", "dana@example.org", address, "Report", "See the numbers");

        // The search helper skips TRASH and SPAM; only news carries the tag.
        assertEquals(Collections.singletonList(news), search("mail.attribute.tag:newsletter"));
        // The flag is set with a raw JSON body listing mail URIs; the follow-up search shows that
        // only report became flagged.
        communicator.setFlagOnMessages(json("{\"mailURIs\":[\"Mail/" + report + "\"],\"flags\":{\"flagged\":true}}"));
        assertEquals(Collections.singletonList(report), search("mail.attribute.isFlagged:true"));

        assertEquals(204, communicator.moveMessages(
                new MoveMailsBody(Collections.singletonList("Mail/" + report), "Folder/" + work)).code());
        // A folder holding a single mail lists its id followed by one newline.
        assertEquals(report + "\n",
                communicator.getMessagesIds("Folder/" + work + "/Mail", null, null).body().string());
        // markAsSpam returns the moved headers, whose folder URI is the mailbox's SPAM folder.
        assertEquals("Folder/" + mailbox.folderOfType("SPAM"),
                communicator.markAsSpam(Collections.singletonList("Mail/" + offer)).body().getMails().get(0)
                        .getFolderUri());

        // The first delete moves news to TRASH; the same call on the mail already in TRASH removes
        // it, so getMetaInfo then answers 404.
        communicator.deleteMessages(Collections.singletonList("Mail/" + news), true);
        assertEquals("Folder/" + mailbox.folderOfType("TRASH"), communicator.getMetaInfo(news).body().getFolderUri());
        communicator.deleteMessages(Collections.singletonList("Mail/" + news), true);
        assertEquals(404, communicator.getMetaInfo(news).code());
        // Empties SPAM, where offer was moved, so its id listing becomes an empty string.
        assertEquals(204, communicator.deleteAllMailsInFolder("Folder/SPAM").code());
        assertEquals("", communicator.getMessagesIds("Folder/SPAM/Mail", null, null).body().string());

        // Location holds "Mail/<id>"; stripping the prefix gives the bare id that replaceDraft,
        // getMetaInfo and getFullTextBody take.
        Response<?> uploaded = communicator.uploadDraft("DRAFTS", draft("Plan", "First draft"));
        String draft = uploaded.headers().get("Location").substring("Mail/".length());
        assertEquals(200, communicator.replaceDraft(draft, draft("Plan v2", "Second draft")).code());
        RestMessageHeaderResponse header = communicator.getMetaInfo(draft).body();
        assertTrue(header.isDraft());
        assertEquals("Plan v2", header.getSubject());
        assertEquals("Second draft", communicator.getFullTextBody(draft).body().string());
    }

    @Test
    public void accountDataComesFromTheServer() throws Exception {
        // No call here reads these context values directly; the account getters checked after the
        // first requests show that the communicator copies them onto the Account.
        mailbox.setContextValue("payMail", true);
        mailbox.setContextValue("trackAndTraceV2IsActive", "true");
        // A 2000-character body, so the mailbox's current size must exceed 2000.
        mailbox.addMail("INBOX", "bob@example.org", address, "Long", new String(new char[2000]).replace('\0', 'x'));
        mailbox.setQuotaMaxSize(1_000_000);
        mailbox.setSpamFilterLevel("STRICT");
        mailbox.setUserData("zipCode", "12345");
        mailbox.addInterception("https://example.org/confirm");
        mailbox.setConsents("tc-1", "ac-1");

        assertEquals(1_000_000, communicator.getMailQuota().body().getMaxSize());
        assertTrue(communicator.getMailQuota().body().getCurrentSize() > 2000);
        assertEquals(1, account.getPayMailStatus());
        assertTrue(account.isTrackAndTraceActive());
        assertEquals("STRICT", communicator.getSpamSetting().body().getSpamFilterLevel());
        assertEquals("12345", communicator.getUserData().body().getZipCode());
        assertEquals("https://example.org/confirm", communicator.getInterceptionUrl().body().get(0).getUrl());

        // Identities are updated by address; an address that is not this account's gets 404.
        assertEquals(204, communicator.updateServerSideIdentities(address,
                new ChangeServerSideIdentitiesBody("Anna A.")).code());
        assertEquals("Anna A.", communicator.getServerSideIdentities().body().getIdentities().get(0).getDisplayName());
        assertEquals(404, communicator.updateServerSideIdentities("other@example.org",
                new ChangeServerSideIdentitiesBody("Other")).code());

        assertEquals("tc-1", communicator.getTracoConsents().body().getTcString());
        // With no forced layer the call answers 204 with no body; after setNextForcedLayer it
        // returns that layer.
        assertEquals(204, communicator.getNextShowLayer().code());
        mailbox.setNextForcedLayer("consent-v2", 5000);
        assertEquals("consent-v2", communicator.getNextShowLayer().body().getLayer());
        // Same pattern: 204 until the mailbox has a post notice state, then the state itself.
        assertEquals(204, communicator.getPostAviseStatus().code());
        mailbox.setPostNoticeState("ACTIVE");
        assertEquals("ACTIVE", communicator.getPostAviseStatus().body().getUserState());
    }

    @Test
    public void registrationsPermissionsAndSubscriptionsAreKept() throws Exception {
        // Registration answers 201 and the receiver shows up in the mailbox; unregistering twice
        // gives 204 then 404.
        assertEquals(201, communicator.registerPush(
                new RegisterPushBody("urn:push:1", Collections.singletonList("Folder/INBOX"))).code());
        assertEquals(Collections.singleton("urn:push:1"), mailbox.pushReceivers());
        assertEquals(204, communicator.unregisterPush("urn:push:1").code());
        assertEquals(404, communicator.unregisterPush("urn:push:1").code());

        communicator.registerNewsPush(
                new NewsPushRegistrationBody("urn:push:1", "install-1", SubscriptionType.NEWS_BADGE));
        // News push receivers are stored as push URI and installation id joined by "|".
        assertEquals(Collections.singleton("urn:push:1|install-1"), mailbox.newsPushReceivers());
        assertEquals(204, communicator.unregisterNewsPush("urn:push:1", "install-1").code());
        assertTrue(mailbox.newsPushReceivers().isEmpty());

        // true subscribes the app id from MagazinePreferenceManager with "notification", and false
        // removes the subscription again.
        assertEquals(204, communicator.performNewsServiceRequest(true).code());
        String appId = new MagazinePreferenceManager().getApplicationId();
        assertEquals(Collections.singleton(appId + "|notification"), mailbox.newsSubscriptions());
        assertEquals(204, communicator.performNewsServiceRequest(false).code());
        assertTrue(mailbox.newsSubscriptions().isEmpty());

        // Only SMART_INBOX is set; a permission the server has not stored comes back as UNKNOWN.
        communicator.setPermissions(new Permissions(Collections.singletonMap("SMART_INBOX", "VALID")));
        Map<String, String> permissions = communicator.getPermissions("SMART_INBOX,TRACKING").body().getPermissions();
        assertEquals("VALID", permissions.get("SMART_INBOX"));
        assertEquals("UNKNOWN", permissions.get("TRACKING"));
    }

    @Test
    public void anUnknownAccountHasNoCommunicator() {
        assertThrows(AccountUnavailableException.class, () -> provider.getMailCommunicator("no-such-account"));
    }

    @Test
    public void aRefusedTokenLogsTheAccountOut() {
        account.setAccessToken("not-issued");
        // A token the server never issued makes the call throw LoginException instead of returning
        // a response; the test expects status 0 and reason 20.
        LoginException refused = assertThrows(LoginException.class, () -> communicator.getFolders(null));
        assertEquals(0, refused.getStatus());
        assertEquals(20, refused.getReason());
    }

    @Test
    public void aServerThatIsDownGivesARequestException() throws Exception {
        // With the server stopped the connection fails, so the RequestException wraps an
        // IOException and is not a LoginException. The finally block restarts the server even when
        // an assertion fails.
        StandInServer.stop();
        try {
            RequestException down = assertThrows(RequestException.class, () -> communicator.getFolders(null));
            assertTrue(down.getCause() instanceof IOException);
            assertFalse(down instanceof LoginException);
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void aThumbnailAskedBeforeTheComposeServiceIsBuiltGivesARequestException() throws Exception {
        // The compose communicator wraps this communicator with a supplier returning "mail".
        // Called directly with a no-op Continuation, downloadAttachments throws RequestException
        // instead of resuming.
        ComposeServiceNetworkCommunicator compose = new ComposeServiceNetworkCommunicator(communicator, () -> "mail");
        assertThrows(RequestException.class, () -> compose.downloadAttachments("Mail/1", "1", 10, 10,
                new Continuation<Response<ResponseBody>>() {
                    @Override
                    public CoroutineContext getContext() {
                        return EmptyCoroutineContext.INSTANCE;
                    }

                    @Override
                    public void resumeWith(Object result) {
                    }
                }));
    }

    /**
     * Searches for one condition, at most 10 results, newest first by INTERNALDATE, leaving out
     * TRASH and SPAM.
     */
    private List<String> search(String condition) throws RequestException {
        return mailIds(communicator.searchForMessages(new SearchMailsBody(Collections.singletonList(condition), null,
                10, "INTERNALDATE desc", Arrays.asList("TRASH", "SPAM"), true)));
    }

    /**
     * A draft from the account's address to a single recipient; the nulls leave the other fields
     * unset.
     */
    private RestMailMessage draft(String subject, String text) {
        return new RestMailMessage(address, Collections.singletonList("eve@example.org"), null, null, subject, text,
                null);
    }

    private static List<String> mailIds(Response<RestMessagesHeadersListResponse> headers) {
        List<String> ids = new ArrayList<>();
        for (RestMessageHeaderResponse header : headers.body().getMails()) {
            ids.add(header.getId());
        }
        return ids;
    }

    private static List<String> types(RestFolderListResponse folders) {
        List<String> types = new ArrayList<>();
        for (RestFolderListResponse.Folder folder : folders.getFolders()) {
            types.add(folder.getType());
        }
        return types;
    }

    /**
     * Returns null when no folder has the URI, which is how the folder test confirms a deletion.
     */
    private static RestFolderListResponse.Folder folder(RestFolderListResponse folders, String uri) {
        for (RestFolderListResponse.Folder folder : folders.getFolders()) {
            if (folder.getUri().equals(uri)) {
                return folder;
            }
        }
        return null;
    }

    private static RequestBody json(String json) {
        return RequestBody.create(MediaType.get("application/json"), json);
    }

    /**
     * Writes a blank RGB image as PNG; only its width and height matter to the thumbnail check.
     */
    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
