/*
 * Drives ComposeActivityCompose end to end against StandInServer. Each test signs in a fresh
 * account, types into the compose fields, and then sends the mail or leaves the screen. It then
 * checks the server mailbox, the local mail lists or SharedPreferences. signIn runs before every
 * test and sets the shared fields and a new WorkManager, which every later step relies on. Local
 * lists are read and deleted through the MailListConnector registered for a folder type, on a
 * background thread via offMainThread. waitFor pumps the main looper until the background sending
 * or syncing has reached the expected state.
 */
package com.meltarix.portal.android.mail.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.database.sql.FolderTable;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.android.mail.knownreceivers.KnownReceiversModule;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.injection.DaggerLiveApplicationComponent;
import com.meltarix.portal.injection.modules.MailListConnector;
import com.meltarix.portal.injection.modules.MailListExtensionModule;
import com.meltarix.portal.service.PersistentCommandEnqueuer;
import com.meltarix.portal.service.QueuedOperations;
import com.meltarix.portal.ui.maillist.view.adapter.MailListAdapterFolderUpdate;
import com.meltarix.portal.ui.maillist.data.MailListMailItem;
import com.meltarix.portal.ui.maillist.MailComposeStarter;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.bc.BcPGPObjectFactory;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.bc.BcPGPKeyPair;
import org.bouncycastle.openpgp.operator.bc.BcPublicKeyDataDecryptorFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import de.web.mobile.android.mail.R;
import standin.Mailbox;
import standin.StandInServer;

/**
 * Compose as MailComposeStarter opens it: the mail written there goes through the outbox and
 * OutboxSyncWorker to the mail stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeActivityComposeTest {

    /**
     * The application under test. signIn sets it, and the helpers that touch the cache dir, the
     * content resolver or preferences all go through it.
     */
    private Application application;
    /**
     * The server mailbox of the signed-in address. Tests add mails to it, and read what arrived in
     * SENT or DRAFTS.
     */
    private Mailbox mailbox;
    /**
     * The signed-in address, used as sender or receiver of the mails the tests place in the
     * mailbox.
     */
    private String mailboxAddress;
    /**
     * The id of the account that signIn added. Compose intents, local rows, drafts refreshes and
     * delete calls all pass it.
     */
    private long accountId;

    /**
     * Runs before each test, so every test starts with its own account, mailbox and WorkManager.
     */
    @Before
    public void signIn() throws Exception {
        application = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        // The random UUID gives each test a mailbox that no earlier test has written to.
        String address = "anna." + UUID.randomUUID() + "@example.org";
        mailboxAddress = address;
        mailbox = server.mail.mailbox(address);
        Account account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        // The token that server.accounts.add returns for this address and "secret" becomes the
        // account's access token.
        account.setAccessToken(server.accounts.add(address, "secret"));
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        // The id is read only after addNewAccount has stored the account. This is the value that
        // every later intent and query uses.
        accountId = account.getId();
        useFreshWorkManager(application);
    }

    /**
     * Gives this test's application a WorkManager of its own, with the application's configuration,
     * as WorkManager's test helper does (work-testing is not served here): the instance of an earlier
     * test would run the workers against that test's application.
     */
    public static void useFreshWorkManager(Application application) {
        // The cast requires the application to implement Configuration.Provider. Otherwise it
        // throws ClassCastException before any WorkManager is replaced.
        Configuration configuration = ((Configuration.Provider) application).getWorkManagerConfiguration();
        // From here on, WorkManager.getInstance returns this new instance. Its task executor is
        // built from the same configuration.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(application, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    @Test
    public void aMailWithAnAttachmentIsSentFromTheOutbox() throws Exception {
        // MailComposeStarter builds the intent the app itself uses to open compose for this
        // account. setup() then takes the activity through create, start and resume.
        Activity compose = Robolectric.buildActivity(ComposeActivityCompose.class,
                new MailComposeStarter().createComposeIntent(application, accountId)).setup().get();
        type(compose, R.id.compose_to, "Ben <ben@example.org>");
        type(compose, R.id.compose_subject, "Lunch");
        type(compose, R.id.compose_body, "Hello Ben");
        // attachPlan attaches the file and also returns the picker intent. So this line checks
        // that the attach button asks for content with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, attachPlan(compose).getAction());

        // Delivery happens off the click. The assertions below first wait until the server's SENT
        // folder is no longer empty.
        compose.findViewById(R.id.compose_send).performClick();

        waitFor(() -> !mailbox.subjectsIn("SENT").isEmpty());
        // The expected list is the body first. The attachment follows as its name and content,
        // "plan.txt: Meet at noon".
        assertEquals(Arrays.asList("Hello Ben", "plan.txt: Meet at noon"), mailbox.contentOf("SENT", "Lunch"));
        // After a send, the compose screen is finishing.
        assertTrue(compose.isFinishing());
        // The send records the receiver in KnownReceiversModule's preferences. A count of 1 is
        // stored under the bare address, and the display name "Ben" taken from the To field is
        // stored under "name:" plus the address.
        SharedPreferences knownReceivers = application.getSharedPreferences(KnownReceiversModule.PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        assertEquals(1, knownReceivers.getInt("ben@example.org", 0));
        assertEquals("Ben", knownReceivers.getString("name:ben@example.org", null));
    }

    @Test
    public void aReplyGoesToTheSenderAndQuotesTheMail() throws Exception {
        // The server id of the new inbox mail is kept, so the local row below can point at it
        // through MailTable.UID.
        String serverId = mailbox.addMail("INBOX", "Ben <ben@example.org>", mailboxAddress, "Lunch?", "Shall we meet?");
        // A local folder row of type 0 for this account. Its id becomes the mail row's FOLDER_ID.
        ContentValues folder = new ContentValues();
        folder.put(FolderTable.ACCOUNT_ID, accountId);
        folder.put(FolderTable.TYPE, 0);
        long folderId = ContentUris.parseId(application.getContentResolver()
                .insert(MailProvider.getFolderUri(application), folder));
        // The local row holds no body text. "Shall we meet?" exists only in the server mail that
        // this UID names, so the quote checked at the end can only come from there.
        ContentValues mail = new ContentValues();
        mail.put(MailTable.UID, serverId);
        mail.put(MailTable.FOLDER_ID, folderId);
        mail.put(MailTable.ACCOUNT_ID, accountId);
        mail.put(MailTable.SUBJECT, "Lunch?");
        mail.put(MailTable.FROM, "Ben <ben@example.org>");
        mail.put(MailTable.TO, mailboxAddress);
        long mailId = ContentUris.parseId(application.getContentResolver()
                .insert(MailProvider.getMailUri(application), mail));

        Activity reply = Robolectric.buildActivity(ComposeActivityCompose.class,
                new MailComposeStarter().getReplyMessageIntent(application, mailId, false)).setup().get();
        // The reply fields are filled after setup returns. So the test waits for the "Re: Lunch?"
        // subject before it reads anything else.
        waitFor(() -> text(reply, R.id.compose_subject).equals("Re: Lunch?"));
        // The reply is addressed to the original sender exactly as the FROM column held it,
        // display name included.
        assertEquals("Ben <ben@example.org>", text(reply, R.id.compose_to));
        type(reply, R.id.compose_body, "Sounds good");
        reply.findViewById(R.id.compose_send).performClick();

        waitFor(() -> !mailbox.subjectsIn("SENT").isEmpty());
        String sent = mailbox.contentOf("SENT", "Re: Lunch?").get(0);
        // Passing the sent text as the failure message shows the whole body if either the new line
        // or the quote is missing.
        assertTrue(sent, sent.contains("Sounds good") && sent.contains("Shall we meet?"));
    }

    @Test
    public void leavingComposeKeepsADraftThatReopensAndCanBeDeleted() throws Exception {
        Activity compose = Robolectric.buildActivity(ComposeActivityCompose.class,
                new MailComposeStarter().createComposeIntent(application, accountId)).setup().get();
        type(compose, R.id.compose_to, "ben@example.org");
        type(compose, R.id.compose_subject, "Plans");
        type(compose, R.id.compose_body, "Let us meet");

        // The screen is left with back instead of send. The test then expects it to finish and
        // exactly one row to be in the drafts list.
        compose.onBackPressed();

        waitFor(compose::isFinishing);
        List<MailListMailItem> drafts = rows(MailListExtensionModule.DRAFTS_FOLDER_TYPE);
        assertEquals(1, drafts.size());
        MailListConnector connector = connector(MailListExtensionModule.DRAFTS_FOLDER_TYPE);
        // The draft row is opened through the list's own click path. That path starts an activity
        // from compose, and the shadow hands it over as the next started intent.
        connector.getListItemClickExecutor().openItem(drafts.get(0), compose, Collections.emptySet(), null,
                MailListExtensionModule.DRAFTS_FOLDER_TYPE);
        // The started intent is built into a second ComposeActivityCompose, so the reopened draft
        // is checked in a new screen.
        Activity draft = Robolectric.buildActivity(ComposeActivityCompose.class,
                shadowOf(compose).getNextStartedActivity()).setup().get();
        // The reopened draft fills its fields after setup, so the subject is waited for first.
        waitFor(() -> text(draft, R.id.compose_subject).equals("Plans"));
        assertEquals("ben@example.org", text(draft, R.id.compose_to));
        assertEquals("Let us meet", text(draft, R.id.compose_body));
        // The delete runs on a background thread, the same way rows reads the list. Afterwards,
        // the drafts list must be empty.
        offMainThread(() -> {
            connector.getDeleteAction().delete(Collections.singleton(drafts.get(0).getId()), accountId);
            return null;
        });
        assertTrue(rows(MailListExtensionModule.DRAFTS_FOLDER_TYPE).isEmpty());
    }

    @Test
    public void anEncryptedMailReachesTheServerAsAPgpMessageForTheReceiversKey() throws Exception {
        // Ben's key pair is kept, so its private half can decrypt what the server received.
        PGPKeyPair ben = publishKeyOfBen();
        Activity compose = Robolectric.buildActivity(ComposeActivityCompose.class,
                new MailComposeStarter().createComposeIntent(application, accountId)).setup().get();
        type(compose, R.id.compose_to, "Ben <ben@example.org>");
        type(compose, R.id.compose_subject, "Secret");
        type(compose, R.id.compose_body, "The code is 1234");
        ((CheckBox) compose.findViewById(R.id.compose_encrypt)).setChecked(true);

        compose.findViewById(R.id.compose_send).performClick();

        waitFor(() -> !mailbox.subjectsIn("SENT").isEmpty());
        String sent = mailbox.contentOf("SENT", "Secret").get(0);
        // The armour header shows the mail went out as an ASCII-armoured PGP message. The absence
        // of "1234" shows the body did not also go out in the clear.
        assertTrue(sent, sent.startsWith("-----BEGIN PGP MESSAGE-----") && !sent.contains("1234"));
        // getDecoderStream strips the armour. The first object must be the encrypted data list, or
        // the cast fails.
        PGPEncryptedDataList encrypted = (PGPEncryptedDataList) new BcPGPObjectFactory(
                PGPUtil.getDecoderStream(new ByteArrayInputStream(sent.getBytes(StandardCharsets.US_ASCII)))).nextObject();
        // Entry 0 is taken as the packet encrypted to Ben's public key, and it is opened with his
        // private key.
        InputStream clear = ((PGPPublicKeyEncryptedData) encrypted.get(0))
                .getDataStream(new BcPublicKeyDataDecryptorFactory(ben.getPrivateKey()));
        // The first object of the decrypted stream is cast straight to literal data. So the test
        // expects no compression layer between the encryption and the text.
        PGPLiteralData literal = (PGPLiteralData) new BcPGPObjectFactory(clear).nextObject();
        assertEquals("The code is 1234", new String(literal.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void refreshingTheDraftsFolderSyncsTheDraftsWithTheServer() throws Exception {
        // This draft exists only on the server, before the app has synced any drafts.
        mailbox.addMail("DRAFTS", mailboxAddress, "carl@example.org", "Trip", "Pack the tent");
        Activity compose = Robolectric.buildActivity(ComposeActivityCompose.class,
                new MailComposeStarter().createComposeIntent(application, accountId)).setup().get();
        type(compose, R.id.compose_to, "ben@example.org");
        type(compose, R.id.compose_subject, "Plans");
        type(compose, R.id.compose_body, "Let us meet");
        // Back saves "Plans" as a local draft that the server does not have yet.
        compose.onBackPressed();
        waitFor(compose::isFinishing);

        // After the refresh, both directions must have synced: the local draft uploaded and the
        // server draft downloaded.
        refreshDrafts();

        // The upload put "Plans" into the server's DRAFTS with its body as the only content.
        assertEquals(Collections.singletonList("Let us meet"), mailbox.contentOf("DRAFTS", "Plans"));
        List<MailListMailItem> drafts = rows(MailListExtensionModule.DRAFTS_FOLDER_TYPE);
        // The downloaded "Trip" sits next to the local "Plans", which gives two rows.
        assertEquals(2, drafts.size());
        // The order of the two rows is not fixed, so "Trip" is picked by its subject.
        MailListMailItem trip = drafts.get(0).getSubject().equals("Trip") ? drafts.get(0) : drafts.get(1);
        assertEquals("Trip", trip.getSubject());
        // Deleting "Trip" locally must remove it on the server as well, leaving only "Plans"
        // there.
        offMainThread(() -> {
            connector(MailListExtensionModule.DRAFTS_FOLDER_TYPE).getDeleteAction()
                    .delete(Collections.singleton(trip.getId()), accountId);
            return null;
        });
        assertEquals(Collections.singletonList("Plans"), mailbox.subjectsIn("DRAFTS"));
    }

    @Test
    public void aServerDraftReopensWithItsAttachmentsThumbnailAndIsSentWithTheAttachment() throws Exception {
        String draftId = mailbox.addMail("DRAFTS", mailboxAddress, "dan@example.org", "Photo", "See the picture");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The attachment is a blank 400 by 300 PNG. Its size fixes the expected thumbnail size
        // below.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        mailbox.addAttachment(draftId, "photo.png", "image/png", png.toByteArray());
        // The refresh brings the server draft into the local drafts folder, where it is the only
        // row.
        refreshDrafts();
        // A plain Activity hosts openItem. Only the intent it is asked to start is used.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        connector(MailListExtensionModule.DRAFTS_FOLDER_TYPE).getListItemClickExecutor().openItem(
                rows(MailListExtensionModule.DRAFTS_FOLDER_TYPE).get(0), list, Collections.emptySet(), null,
                MailListExtensionModule.DRAFTS_FOLDER_TYPE);
        Activity draft = Robolectric.buildActivity(ComposeActivityCompose.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        LinearLayout thumbnails = draft.findViewById(R.id.compose_thumbnails);
        // The thumbnail view is added after the attachment is fetched, so the test waits until it
        // has one child.
        waitFor(() -> thumbnails.getChildCount() == 1);
        assertEquals("photo.png", ((TextView) draft.findViewById(R.id.compose_attachments)).getText().toString());
        // Thumbnails are cached as files under the cache dir's "thumbnails" folder. The first file
        // listed is read, which assumes this draft's thumbnail is the only one there.
        File[] downloaded = new File(application.getCacheDir(), "thumbnails").listFiles();
        BufferedImage thumbnail = ImageIO.read(downloaded[0]);
        // 160 by 120 keeps the 4:3 shape of the image: 400/160 and 300/120 are both 2.5.
        assertEquals(160, thumbnail.getWidth());
        assertEquals(120, thumbnail.getHeight());

        draft.findViewById(R.id.compose_send).performClick();
        waitFor(() -> !mailbox.subjectsIn("SENT").isEmpty());
        // The expected attachment text is "photo.png: " followed by the PNG bytes decoded as
        // UTF-8. This is the same name-and-content form as plan.txt in the first test.
        assertEquals(Arrays.asList("See the picture", "photo.png: " + new String(png.toByteArray(), StandardCharsets.UTF_8)),
                mailbox.contentOf("SENT", "Photo"));
        // Sending a reopened server draft also removes that draft from the server's DRAFTS.
        assertTrue(mailbox.subjectsIn("DRAFTS").isEmpty());
    }

    @Test
    public void anEncryptedMailWithAnAttachmentIsNotSentWithoutIt() throws Exception {
        // Ben's key is published, as in the encrypted test above. What differs here is the
        // attachment and the empty body.
        publishKeyOfBen();
        Activity compose = Robolectric.buildActivity(ComposeActivityCompose.class,
                new MailComposeStarter().createComposeIntent(application, accountId)).setup().get();
        type(compose, R.id.compose_to, "ben@example.org");
        type(compose, R.id.compose_subject, "Secret plan");
        attachPlan(compose);
        ((CheckBox) compose.findViewById(R.id.compose_encrypt)).setChecked(true);

        compose.findViewById(R.id.compose_send).performClick();

        // The condition also turns true once 10 seconds have passed. So the wait ends then, even
        // though the screen never finishes, and the assertion shows it stayed open.
        long end = System.currentTimeMillis() + 10_000;
        waitFor(() -> compose.isFinishing() || System.currentTimeMillis() > end);
        assertFalse(compose.isFinishing());
        // Nothing was placed in the outbox either.
        assertTrue(rows(MailListExtensionModule.OUTBOX_FOLDER_TYPE).isEmpty());
    }

    /**
     * Attaches plan.txt ("Meet at noon") through the compose screen's picker, and gives the picker's intent.
     */
    private Intent attachPlan(Activity compose) throws Exception {
        // plan.txt is written to the cache dir, and the picker result below points at it by file
        // URI.
        File plan = new File(application.getCacheDir(), "plan.txt");
        Files.write(plan.toPath(), "Meet at noon".getBytes(StandardCharsets.UTF_8));
        compose.findViewById(R.id.compose_attach).performClick();
        ShadowActivity shadow = shadowOf(compose);
        // Clicking attach starts the picker for a result. Feeding RESULT_OK back against that same
        // intent, with the file URI as data, delivers the file to the screen.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(plan)));
        return pick;
    }

    /**
     * Publishes a new key of ben@example.org in the stand-in's key directory.
     */
    private static PGPKeyPair publishKeyOfBen() throws Exception {
        RSAKeyPairGenerator generator = new RSAKeyPairGenerator();
        // The RSA key uses public exponent 65537, a 2048-bit modulus and a primality certainty of
        // 12.
        generator.init(new RSAKeyGenerationParameters(BigInteger.valueOf(0x10001), new SecureRandom(), 2048, 12));
        // RSA_GENERAL lets the one key both sign the certification and receive encrypted mail.
        PGPKeyPair ben = new BcPGPKeyPair(PublicKeyAlgorithmTags.RSA_GENERAL, generator.generateKeyPair(), new Date());
        ByteArrayOutputStream publicKey = new ByteArrayOutputStream();
        // try-with-resources closes the armoured stream before toString runs, so the armour footer
        // is in the published text.
        try (ArmoredOutputStream armored = new ArmoredOutputStream(publicKey)) {
            // Only the public key ring is generated and encoded. It carries a positive
            // certification of Ben's address signed with SHA-256, and the private key stays in the
            // returned pair.
            new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, ben, "ben@example.org",
                    new BcPGPDigestCalculatorProvider().get(HashAlgorithmTags.SHA1), null, null,
                    new BcPGPContentSignerBuilder(PublicKeyAlgorithmTags.RSA_GENERAL, HashAlgorithmTags.SHA256), null)
                    .generatePublicKeyRing().encode(armored);
        }
        // The key is published under Ben's address on the server that StandInServer.start()
        // returns.
        StandInServer.start().mail.publishPublicKey("ben@example.org", publicKey.toString("US-ASCII"));
        return ben;
    }

    private void refreshDrafts() throws Exception {
        // Folders are listed first, so the drafts folder exists locally. Each command is awaited
        // through QueuedOperations before the next one starts.
        PersistentCommandEnqueuer commands = new PersistentCommandEnqueuer();
        commands.listFolders(accountId, true);
        QueuedOperations.await();
        // get(0) throws if the account still has no drafts folder after the listing.
        commands.refreshFolder(accountId, new FolderDao(application).getFoldersByType(accountId,
                MailListExtensionModule.DRAFTS_FOLDER_TYPE).get(0).getId());
        QueuedOperations.await();
    }

    @Test
    public void aMailWaitingInTheOutboxIsListedThereAndCanBeDeleted() throws Exception {
        // With no active network info and the server stopped, the mail cannot leave the outbox.
        shadowOf(application.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        StandInServer.stop();
        try {
            Activity compose = Robolectric.buildActivity(ComposeActivityCompose.class,
                    new MailComposeStarter().createComposeIntent(application, accountId)).setup().get();
            type(compose, R.id.compose_to, "ben@example.org");
            type(compose, R.id.compose_subject, "Tea");
            compose.findViewById(R.id.compose_send).performClick();
            // The first attempt is over once the worker waits for the network.
            waitFor(() -> !WorkManager.getInstance(application)
                    .getWorkInfosForUniqueWork("OutboxSyncWorker." + accountId).get().isEmpty());

            // The unsent mail is listed in the outbox folder, and it is the only row there.
            List<MailListMailItem> outbox = rows(MailListExtensionModule.OUTBOX_FOLDER_TYPE);
            assertEquals(1, outbox.size());
            assertEquals("Tea", outbox.get(0).getSubject());
            // Deleting that row through the outbox connector must leave the outbox empty.
            offMainThread(() -> {
                connector(MailListExtensionModule.OUTBOX_FOLDER_TYPE).getDeleteAction()
                        .delete(Collections.singleton(outbox.get(0).getId()), accountId);
                return null;
            });
            assertTrue(rows(MailListExtensionModule.OUTBOX_FOLDER_TYPE).isEmpty());
        } finally {
            // The server is restarted in finally, so later tests find it running even when an
            // assertion here fails.
            StandInServer.start();
        }
    }

    /**
     * The live Dagger component exposes a map from folder type to MailListConnector. A type
     * without an entry gives null, and the caller then fails with NullPointerException.
     */
    private static MailListConnector connector(int folderType) {
        return ((DaggerLiveApplicationComponent) ComponentProvider.getApplicationComponent())
                .getMapOfIntegerAndMailListConnector().get(folderType);
    }

    private List<MailListMailItem> rows(int folderType) throws Exception {
        // Reads the list for this account and folder type on a background thread, passing an empty
        // array and an empty set.
        return offMainThread(() -> connector(folderType).getMailListsGetter().getMailListMailItems(accountId,
                new MailListAdapterFolderUpdate(10L, folderType, 0), new String[0], Collections.emptySet(), 50));
    }

    private <T> T offMainThread(Callable<T> work) throws Exception {
        // Each call gets its own single-thread executor. get blocks until the work ends, and wraps
        // any exception the work throws in ExecutionException.
        ExecutorService background = Executors.newSingleThreadExecutor();
        try {
            return background.submit(work).get();
        } finally {
            // shutdown runs in finally, so the thread ends even when get throws.
            background.shutdown();
        }
    }

    /**
     * Both helpers cast to EditText, so the id must name an EditText, or a ClassCastException
     * follows.
     */
    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Runs the main looper while the outbox and WorkManager work in the background, at most a minute.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is sixty seconds from the first check.
        long end = System.currentTimeMillis() + 60_000;
        // The condition is checked before any idle, so one that is already met skips the loop.
        while (!condition.call()) {
            // Fails with "timed out" only once the deadline has passed and the condition is still
            // false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs what is queued on the main looper. The 50 ms sleep gives background
            // threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle after the condition holds runs whatever the step that met it posted to the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
