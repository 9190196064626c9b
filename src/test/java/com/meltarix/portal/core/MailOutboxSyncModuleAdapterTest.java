/*
 * Tests the outbox path from saving a mail to its outcome. storeAndSync saves a mail through the
 * outbox repository and enqueues OutboxSyncWorker with the enqueuer built as the app builds it. It
 * then waits until a new run of that unique work has finished. Results are checked in the
 * StandInServer's mailbox, the outbox, the draft repository, notifications and WorkManager's work
 * specs. Repository and DAO calls go through a single background thread, and each test signs in a
 * fresh account with a fresh WorkManager.
 */
package com.meltarix.portal.core;

import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.dao.MailDao;
import com.meltarix.portal.android.database.sql.FolderTable;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.android.mail.compose.ComposeActivityComposeTest;
import com.meltarix.portal.android.mail.draftsync.DraftRepo;
import com.meltarix.portal.android.mail.draftsync.DraftRepresentation;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModule;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncWorker;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncWorker_Enqueuer_Factory;
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxMailPriority;
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxMailRepresentation;
import com.meltarix.portal.commands.mail.rest.GetFoldersRestCommand;
import com.meltarix.portal.android.mail.outboxsync.tracking.NetworkStateTrackingHelper_Factory;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.service.QueuedOperations;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.maillist.MailListTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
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

import de.web.mobile.android.mail.R;
import standin.Mailbox;
import standin.StandInServer;

/**
 * The outbox sends through OutboxSyncWorker, enqueued as the app enqueues it, and the app's
 * adapter to the mail stand-in: a sent mail lands in the account's sent folder and leaves the
 * outbox; one the server refuses for good becomes a draft with a notification; one that cannot
 * reach the server waits for the network.
 */
@RunWith(RobolectricTestRunner.class)
public class MailOutboxSyncModuleAdapterTest {

    /**
     * A single thread runs every repository, DAO and work-database call, so these calls run off
     * the test's thread.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private Application application;
    private Mailbox mailbox;
    private String address;
    private long accountId;
    private String accountUuid;

    @Before
    public void signIn() throws Exception {
        application = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        // A random address gives each test an empty mailbox on the shared server.
        address = "anna." + UUID.randomUUID() + "@example.org";
        mailbox = server.mail.mailbox(address);
        Account account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        // The access token is the one the server issues for the new address and password.
        account.setAccessToken(server.accounts.add(address, "secret"));
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        accountId = account.getId();
        accountUuid = account.getUuid();
        // A fresh WorkManager is set up after the account exists, so earlier tests' work doesn't
        // show up in getWorkInfosForUniqueWork.
        ComposeActivityComposeTest.useFreshWorkManager(application);
    }

    @After
    public void stopBackground() throws InterruptedException {
        // Pending queued operations finish before the executor is interrupted, so none of them
        // outlives the test.
        QueuedOperations.await();
        background.shutdownNow();
    }

    @Test
    public void aSentMailLandsInTheSentFolderAndLeavesTheOutbox() throws Exception {
        storeAndSync("Lunch", "ben@example.org");

        assertEquals(Collections.singletonList("Lunch"), mailbox.subjectsIn("SENT"));
        assertTrue(outbox().isEmpty());
    }

    /**
     * The notification leads to the mail tab's drafts folder, which lists the mail.
     */
    @Test
    public void aMailRefusedForGoodMovesToTheDraftsWithANotification() throws Exception {
        new GetFoldersRestCommand(accountUuid).doCommand();
        // The recipient "nobody" isn't a valid address; the server refuses the mail for good, and
        // the notification text asserted below says so.
        storeAndSync("Dinner", "nobody");

        assertTrue(mailbox.subjectsIn("SENT").isEmpty());
        assertTrue(outbox().isEmpty());
        DraftRepo drafts = ComponentProvider.getApplicationComponent().getDraftRepo();
        List<DraftRepresentation> accountDrafts = offMainThread(() -> drafts.getDrafts(accountId));
        assertEquals(1, accountDrafts.size());
        assertEquals("Dinner", accountDrafts.get(0).getSubject());
        assertEquals("nobody", accountDrafts.get(0).getTo());
        NotificationManager notifications = (NotificationManager) application.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Nothing else posts a notification in this test, so the first one is the send failure.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(application.getString(R.string.message_sent_failed_invalid_address),
                shadowOf(notification).getContentText().toString());
        // The notification's PendingIntent is unwrapped to the Intent it would start; building
        // HostActivity with it opens the mail list it points to.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        HostActivity host = Robolectric.buildActivity(HostActivity.class, tapped).setup().get();
        await(() -> MailListTest.subjects(host).equals(List.of("Dinner")));
        assertEquals("Drafts", ((Toolbar) host.findViewById(R.id.mainToolbar)).getTitle().toString());
    }

    @Test
    public void aMailThatCannotReachTheServerWaitsForTheNetwork() throws Exception {
        // The server is stopped so the send can't reach it; finally restarts it for the tests that
        // follow.
        StandInServer.stop();
        try {
            storeAndSync("Tea", "ben@example.org");

            assertEquals(1, outbox().size());
            // The retry waits under a different unique name than the one storeAndSync watches; it
            // is still unfinished and requires a CONNECTED network.
            List<WorkInfo> waiting = awaitWork("OutboxSyncWorker." + accountId);
            assertTrue(!waiting.get(0).getState().isFinished());
            WorkSpec spec = offMainThread(() -> WorkManagerImpl.getInstance(application).getWorkDatabase()
                    .workSpecDao().getWorkSpec(waiting.get(0).getId().toString()));
            assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void theOldOutboxMovesOverOnceAndIsSent() throws Exception {
        // Creates the account's old "Outbox" folder through the content provider; its id is parsed
        // from the returned URI.
        ContentValues folder = new ContentValues();
        folder.put(FolderTable.ACCOUNT_ID, accountId);
        folder.put(FolderTable.NAME, "Outbox");
        folder.put(FolderTable.TYPE, 4);
        long folderId = ContentUris.parseId(application.getContentResolver()
                .insert(MailProvider.getFolderUri(application), folder));
        storeInOldOutbox(folderId, "Breakfast");

        // The first sync moves Breakfast over and sends it with Lunch; Supper, stored afterwards,
        // is not moved again, which is why one mail stays in the old folder at the end.
        storeAndSync("Lunch", "ben@example.org");
        storeInOldOutbox(folderId, "Supper");
        storeAndSync("Dinner", "ben@example.org");

        assertEquals(Arrays.asList("Dinner", "Breakfast", "Lunch"), mailbox.subjectsIn("SENT"));
        assertEquals(1, offMainThread(() -> new MailDao(application).getMailsOfFolder(folderId)).size());
    }

    /**
     * Inserts a mail straight into the old folder. Its body is written to a file named after the
     * subject and referenced by file URI, and its UID carries the "K9LOCAL:" prefix.
     */
    private void storeInOldOutbox(long folderId, String subject) throws Exception {
        File body = new File(application.getFilesDir(), subject + ".txt");
        Files.write(body.toPath(), "Hello".getBytes(StandardCharsets.UTF_8));
        ContentValues mail = new ContentValues();
        mail.put(MailTable.UID, "K9LOCAL:" + subject);
        mail.put(MailTable.FOLDER_ID, folderId);
        mail.put(MailTable.ACCOUNT_ID, accountId);
        mail.put(MailTable.SUBJECT, subject);
        mail.put(MailTable.FROM, address);
        mail.put(MailTable.TO, "ben@example.org");
        mail.put(MailTable.LOCAL_BODY_URI, body.toURI().toString());
        application.getContentResolver().insert(MailProvider.getMailUri(application), mail);
    }

    /**
     * Stores the mail in the outbox and has the app's enqueuer start OutboxSyncWorker for the
     * account; returns when that work has finished.
     */
    private void storeAndSync(String subject, String to) throws Exception {
        // Every call rewrites the same body.txt with the same text; the mail refers to it by file
        // URI.
        File body = new File(application.getFilesDir(), "body.txt");
        Files.write(body.toPath(), "Hello".getBytes(StandardCharsets.UTF_8));
        offMainThread(() -> {
            OutboxSyncModule.getOutboxSyncComponent().getOutboxRepo().saveMail(new OutboxMailRepresentation(
                    accountId, subject, "Anna", address, to, null, null, new Date(), OutboxMailPriority.NORMAL,
                    "Hello", body.toURI().toString(), false, false, ""), Collections.emptyList());
            return null;
        });
        // The enqueuer comes from the generated factory, fed with the application, the component's
        // tracker and a NetworkStateTrackingHelper.
        OutboxSyncWorker.Enqueuer enqueuer = OutboxSyncWorker_Enqueuer_Factory.create(() -> application,
                () -> ComponentProvider.getApplicationComponent().getTracker(),
                NetworkStateTrackingHelper_Factory.create(() -> application)).get();
        String name = "OutboxSyncWorkerNoNetworkConstraint." + accountId;
        // Unique work keeps finished runs, so the count before enqueuing is taken: if earlier is
        // 1, the loop waits for at least two infos, all finished.
        int earlier = WorkManager.getInstance(application).getWorkInfosForUniqueWork(name).get().size();
        enqueuer.enqueue(accountId);
        List<WorkInfo> infos;
        do {
            infos = awaitWork(name);
        } while (infos.size() <= earlier || !infos.stream().allMatch(info -> info.getState().isFinished()));
    }

    /**
     * The unique work's infos once there are any, at most a minute on.
     */
    private List<WorkInfo> awaitWork(String name) throws Exception {
        // Polls for up to 60 seconds, failing with "timed out" once the deadline has passed.
        long end = System.currentTimeMillis() + 60_000;
        List<WorkInfo> infos;
        do {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs pending main-looper tasks, then sleeps 50 ms so WorkManager's background
            // threads can progress before the next query.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            infos = WorkManager.getInstance(application).getWorkInfosForUniqueWork(name).get();
        } while (infos.isEmpty());
        return infos;
    }

    private List<OutboxMailRepresentation> outbox() throws Exception {
        return offMainThread(() -> OutboxSyncModule.getOutboxSyncComponent().getOutboxRepo().getOutboxMails(accountId));
    }

    /**
     * Runs the callable on the background thread and blocks for its result; an exception it throws
     * comes back wrapped in an ExecutionException.
     */
    private <T> T offMainThread(Callable<T> work) throws Exception {
        return background.submit(work).get();
    }
}
