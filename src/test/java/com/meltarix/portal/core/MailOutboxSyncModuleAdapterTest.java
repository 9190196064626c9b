package com.meltarix.portal.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.room.Room;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.mail.draftsync.DraftDatabase;
import com.meltarix.portal.android.mail.draftsync.DraftRepo;
import com.meltarix.portal.android.mail.draftsync.DraftRepresentation;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModule;
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxMailPriority;
import com.meltarix.portal.android.mail.outboxsync.operation.OutboxSyncOperation;
import com.meltarix.portal.android.mail.outboxsync.operation.OutboxSyncOperationProvider;
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxMailRepresentation;
import com.meltarix.portal.injection.ComponentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.Mailbox;
import standin.StandInServer;

/**
 * The outbox sends through the app's adapter to the mail stand-in: a sent mail lands in the
 * account's sent folder and leaves the outbox; one the server refuses for good becomes a draft.
 */
@RunWith(RobolectricTestRunner.class)
public class MailOutboxSyncModuleAdapterTest {

    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private Application application;
    private Mailbox mailbox;
    private String address;
    private long accountId;

    @Before
    public void signIn() throws Exception {
        application = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        address = "anna." + UUID.randomUUID() + "@example.org";
        mailbox = server.mail.mailbox(address);
        Account account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        accountId = account.getId();
    }

    @After
    public void stopBackground() {
        background.shutdownNow();
    }

    @Test
    public void aSentMailLandsInTheSentFolderAndLeavesTheOutbox() throws Exception {
        storeAndSync("Lunch", "ben@example.org");

        assertEquals(Collections.singletonList("Lunch"), mailbox.subjectsIn("SENT"));
        assertTrue(outbox().isEmpty());
    }

    @Test
    public void aMailRefusedForGoodMovesToTheDrafts() throws Exception {
        storeAndSync("Dinner", "nobody");

        assertTrue(mailbox.subjectsIn("SENT").isEmpty());
        assertTrue(outbox().isEmpty());
        DraftRepo drafts = new DraftRepo(Room.databaseBuilder(application, DraftDatabase.class, DraftDatabase.NAME)
                .build().draftDao());
        List<DraftRepresentation> accountDrafts = offMainThread(() -> drafts.getDrafts(accountId));
        assertEquals(1, accountDrafts.size());
        assertEquals("Dinner", accountDrafts.get(0).getSubject());
        assertEquals("nobody", accountDrafts.get(0).getTo());
    }

    private void storeAndSync(String subject, String to) throws Exception {
        File body = new File(application.getFilesDir(), "body.txt");
        Files.write(body.toPath(), "Hello".getBytes(StandardCharsets.UTF_8));
        // The worker's operation, as OutboxSyncWorker takes it (the field is package-visible).
        Field field = OutboxSyncOperationProvider.class.getDeclaredField("outboxSyncOperation");
        field.setAccessible(true);
        OutboxSyncOperation operation = (OutboxSyncOperation)
                field.get(OutboxSyncModule.getOutboxSyncComponent().getOutboxSyncOperationProvider());
        offMainThread(() -> {
            OutboxSyncModule.getOutboxSyncComponent().getOutboxRepo().saveMail(new OutboxMailRepresentation(
                    accountId, subject, "Anna", address, to, null, null, new Date(), OutboxMailPriority.NORMAL,
                    "Hello", body.toURI().toString(), false, false, ""), Collections.emptyList());
            operation.syncOutbox(accountId);
            return null;
        });
    }

    private List<OutboxMailRepresentation> outbox() throws Exception {
        return offMainThread(() -> OutboxSyncModule.getOutboxSyncComponent().getOutboxRepo().getOutboxMails(accountId));
    }

    private <T> T offMainThread(Callable<T> work) throws Exception {
        return background.submit(work).get();
    }
}
