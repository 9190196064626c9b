/*
 * Drives OutboxSyncOperation.syncOutbox through a Dagger-built component whose adapter makes every
 * send fail with a chosen refusal code. Before each test one mail for the account is saved
 * together with a body file in the app's files directory. Each test then sets the refusal, runs
 * the sync and inspects both the outbox and the mails handed to moveToDrafts. Every repository and
 * sync call runs on one background executor while the test waits on its Future, so exceptions
 * thrown by the sync arrive wrapped in ExecutionException.
 */
package com.meltarix.portal.android.mail.outboxsync.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import com.meltarix.portal.android.database.dao.AttachmentDao;
import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.database.dao.MailDao;
import com.meltarix.portal.android.mail.outboxsync.OutboxRepo;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModuleAdapter;
import com.meltarix.portal.android.mail.outboxsync.di.DaggerOutboxSyncInjectionComponent;
import com.meltarix.portal.android.mail.outboxsync.di.OutboxSyncInjectionComponent;
import com.meltarix.portal.android.mail.outboxsync.di.OutboxSyncInjectionModule;
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxMailPriority;
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxSyncState;
import com.meltarix.portal.android.mail.outboxsync.operation.exception.MailSendRejectedException;
import com.meltarix.portal.android.mail.outboxsync.operation.exception.NonPermanentException;
import com.meltarix.portal.android.mail.outboxsync.operation.network.OutboxSyncServiceCommunicator;
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxAttachmentRepresentation;
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxMailRepresentation;
import com.meltarix.portal.android.mail.tracking.TrackingModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the outbox does with a mail the server refuses: a passing refusal keeps it queued for the
 * next run, a lasting one moves it to the drafts.
 */
@RunWith(RobolectricTestRunner.class)
public class OutboxSyncOperationTest {

    /**
     * The saved mail belongs to this account, so the sync and the outbox query must use the same
     * id or they would find no mail.
     */
    private static final long ACCOUNT_ID = 3L;

    /**
     * Setup and tests share this single worker thread, so saves, syncs and reads run one after
     * another; it is shut down after each test.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    /**
     * Filled by the adapter's moveToDrafts; JUnit builds a new test instance for each test, so
     * every test starts with an empty list.
     */
    private final List<OutboxMailRepresentation> movedToDrafts = new ArrayList<>();
    /**
     * Read by the communicator at each send attempt, so each test sets it before calling
     * syncOutbox.
     */
    private String refusal;
    private OutboxSyncInjectionComponent component;

    /** The app's side: its mail service refuses every mail with {@link #refusal}. */
    private final OutboxSyncModuleAdapter adapter = new OutboxSyncModuleAdapter() {
        @Override
        public void reportHandledCrash(Throwable throwable) {
            // Any crash the module reports as handled becomes a test failure instead of passing
            // unnoticed.
            throw new AssertionError(throwable);
        }

        @Override
        public Intent getDraftFolderIntent(long accountId) {
            return new Intent();
        }

        @Override
        public OutboxSyncServiceCommunicator getOutboxSyncServiceCommunicator(long accountId) {
            // Ignores the request and always throws, so every send attempt ends in a refusal
            // carrying the current code.
            return request -> {
                throw new MailSendRejectedException(refusal);
            };
        }

        @Override
        public void moveToDrafts(OutboxMailRepresentation mail, List<OutboxAttachmentRepresentation> attachments) {
            movedToDrafts.add(mail);
        }
    };

    @Before
    public void storeAMail() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Wires the module with the adapter and new DAOs; the tracker lambda runs only when the
        // module calls it.
        component = DaggerOutboxSyncInjectionComponent.builder()
                .outboxSyncInjectionModule(new OutboxSyncInjectionModule(application, () -> adapter,
                        () -> TrackingModule.getTrackingComponent().getTracker(), new MailDao(application),
                        new FolderDao(application), new AttachmentDao()))
                .build();
        // Written first so that the file named by the body URI exists when the mail is saved.
        File body = new File(application.getFilesDir(), "body.txt");
        Files.write(body.toPath(), "Hello Ben".getBytes(StandardCharsets.UTF_8));
        OutboxRepo outboxRepo = component.getOutboxRepo();
        offMainThread(() -> {
            outboxRepo.saveMail(new OutboxMailRepresentation(ACCOUNT_ID, "Lunch", "Anna", "anna@example.org",
                    "ben@example.org", null, null, new Date(), OutboxMailPriority.NORMAL, "Hello Ben",
                    body.toURI().toString(), false, false, ""), Collections.emptyList());
            // A Callable must return a value, and the save has no result.
            return null;
        });
    }

    @After
    public void stopBackground() {
        background.shutdownNow();
    }

    private <T> T offMainThread(Callable<T> work) throws Exception {
        // Blocks until the work finishes; an exception thrown by the work comes back wrapped in
        // ExecutionException.
        return background.submit(work).get();
    }

    private void syncOutbox() throws Exception {
        OutboxSyncOperation operation = component.getOutboxSyncOperationProvider().outboxSyncOperation;
        offMainThread(() -> {
            operation.syncOutbox(ACCOUNT_ID);
            return null;
        });
    }

    private List<OutboxMailRepresentation> outbox() throws Exception {
        return offMainThread(() -> component.getOutboxRepo().getOutboxMails(ACCOUNT_ID));
    }

    @Test
    public void aPassingRefusalKeepsTheMailQueued() throws Exception {
        refusal = "MAILCL_ERR";
        try {
            syncOutbox();
            // Reached only if syncOutbox returns normally; a temporary refusal is expected to
            // surface as NonPermanentException instead.
            fail("a passing refusal is not the end of the mail");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof NonPermanentException);
        }

        List<OutboxMailRepresentation> outbox = outbox();
        assertEquals(1, outbox.size());
        // After the failed run the mail stays QUEUED with the refusal code stored on it, ready for
        // the next sync.
        assertEquals(OutboxSyncState.QUEUED, outbox.get(0).getOutboxSyncState());
        assertEquals("MAILCL_ERR", outbox.get(0).getEnhancedStatusMessage());
        assertTrue(movedToDrafts.isEmpty());
    }

    @Test
    public void aLastingRefusalMovesTheMailToTheDrafts() throws Exception {
        refusal = "INVALID_ADDRS";

        // Here syncOutbox is expected to return normally, because a lasting refusal is handled
        // inside the operation instead of being thrown.
        syncOutbox();

        assertTrue(outbox().isEmpty());
        assertEquals(1, movedToDrafts.size());
        assertEquals("Lunch", movedToDrafts.get(0).getSubject());
        // The mail handed to moveToDrafts carries FAILED and the code, and the outbox no longer
        // holds it.
        assertEquals(OutboxSyncState.FAILED, movedToDrafts.get(0).getOutboxSyncState());
        assertEquals("INVALID_ADDRS", movedToDrafts.get(0).getEnhancedStatusMessage());
    }
}
