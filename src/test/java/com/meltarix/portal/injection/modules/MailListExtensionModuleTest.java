/*
 * Reads the drafts and outbox mail lists through the MailListConnector objects that the
 * Dagger-built component maps by folder type. Writes and list reads run on one single-thread
 * executor via offMainThread, which blocks on the future. Each step therefore finishes before the
 * next starts, and a failure in the store surfaces from get wrapped in an ExecutionException. The
 * outbox tests use the component's OutboxRepo. The drafts test builds its own Room DraftDatabase
 * under DraftDatabase.NAME and a DraftRepo on it.
 */
package com.meltarix.portal.injection.modules;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;

import com.meltarix.portal.android.mail.draftsync.DraftDatabase;
import com.meltarix.portal.android.mail.draftsync.DraftRepo;
import com.meltarix.portal.android.mail.draftsync.exceptions.DraftSyncException;
import com.meltarix.portal.android.mail.draftsync.DraftRepresentation;
import com.meltarix.portal.android.mail.draftsync.enums.DraftPriority;
import com.meltarix.portal.android.mail.outboxsync.OutboxRepo;
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxMailPriority;
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxSyncState;
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxMailRepresentation;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.injection.DaggerLiveApplicationComponent;
import com.meltarix.portal.ui.maillist.data.MailListMailItem;
import com.meltarix.portal.ui.maillist.view.adapter.MailListAdapterFolderUpdate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The mail list's drafts and outbox folders, as the app's graph builds them, show what the draft
 * and outbox modules store.
 */
@RunWith(RobolectricTestRunner.class)
public class MailListExtensionModuleTest {

    /**
     * Every stored mail and every list query uses this one account id, so the rows written are the
     * ones read back.
     */
    private static final long ACCOUNT_ID = 7L;

    // The stores refuse the main thread, on which Robolectric runs the test.
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @After
    public void stopBackground() {
        // JUnit makes a new test instance, and with it a new executor, for each test, so each
        // executor's thread is stopped after its own test.
        background.shutdownNow();
    }

    private <T> T offMainThread(Callable<T> work) throws Exception {
        // get blocks the test until the work ends and rethrows any failure of the work wrapped in
        // an ExecutionException.
        return background.submit(work).get();
    }

    private static DaggerLiveApplicationComponent component() {
        // The cast reaches members of the generated DaggerLiveApplicationComponent,
        // getMapOfIntegerAndMailListConnector among them.
        return (DaggerLiveApplicationComponent) ComponentProvider.getApplicationComponent();
    }

    private static MailListConnector connector(int folderType) {
        // Map.get gives null for a folder type with no connector, and the caller then fails on
        // first use.
        return component().getMapOfIntegerAndMailListConnector().get(folderType);
    }

    private List<MailListMailItem> rows(int folderType, long folderId) throws Exception {
        MailListConnector connector = connector(folderType);
        // The folder id and type passed in the update are expected back on each row, as the tests
        // check with 40 and 10.
        return offMainThread(() -> connector.getMailListsGetter().getMailListMailItems(ACCOUNT_ID,
                new MailListAdapterFolderUpdate(folderId, folderType, 0), new String[0], Collections.emptySet(), 50));
    }

    private static OutboxMailRepresentation outboxMail(String subject, OutboxSyncState state) {
        // Only subject and sync state vary. The fixed date is the value the first test expects as
        // the row's internal date, and HIGH priority is expected to list as priority 1.
        return new OutboxMailRepresentation(ACCOUNT_ID, subject, "Anna", "anna@example.org", "ben@example.org",
                null, null, new Date(1_700_000_000_000L), OutboxMailPriority.HIGH, "Hello Ben", "file:///body",
                false, false, "", null, null, 0L, false, state, null);
    }

    @Test
    public void aMailStoredInTheOutboxIsListedInTheOutboxFolder() throws Exception {
        OutboxRepo outboxRepo = component().getOutboxRepo();
        offMainThread(() -> {
            outboxRepo.saveMail(outboxMail("Lunch", OutboxSyncState.QUEUED), Collections.emptyList());
            return null;
        });

        // Folder id 40 is stored nowhere else; the list is expected to stamp each row with the id
        // it was given.
        List<MailListMailItem> rows = rows(MailListExtensionModule.OUTBOX_FOLDER_TYPE, 40L);

        assertEquals(1, rows.size());
        MailListMailItem row = rows.get(0);
        assertEquals("Lunch", row.getSubject());
        assertEquals("ben@example.org", row.getTo());
        assertEquals(40L, row.getFolderId());
        assertEquals(1_700_000_000_000L, row.getInternalDate());
        assertEquals(1, row.getPriority());
    }

    @Test
    public void deletingFromTheOutboxKeepsTheMailBeingSent() throws Exception {
        OutboxRepo outboxRepo = component().getOutboxRepo();
        offMainThread(() -> {
            outboxRepo.saveMail(outboxMail("Queued", OutboxSyncState.QUEUED), Collections.emptyList());
            outboxRepo.saveMail(outboxMail("Sending", OutboxSyncState.SENDING), Collections.emptyList());
            return null;
        });
        // Listing first yields the row ids that the delete action takes, and the ids of both mails
        // are passed.
        List<MailListMailItem> before = rows(MailListExtensionModule.OUTBOX_FOLDER_TYPE, 40L);
        MailListConnector connector = connector(MailListExtensionModule.OUTBOX_FOLDER_TYPE);

        offMainThread(() -> {
            // Deleting both ids is expected to remove only the queued mail. The SENDING one stays,
            // with its state's ordinal as its sync status.
            connector.getDeleteAction().delete(
                    new HashSet<>(Arrays.asList(before.get(0).getId(), before.get(1).getId())), ACCOUNT_ID);
            return null;
        });

        List<MailListMailItem> after = rows(MailListExtensionModule.OUTBOX_FOLDER_TYPE, 40L);
        assertEquals(1, after.size());
        assertEquals("Sending", after.get(0).getSubject());
        assertEquals(OutboxSyncState.SENDING.ordinal(), after.get(0).getSyncStatus());
    }

    @Test
    public void aStoredDraftIsListedInTheDraftsFolder() throws Exception {
        // The database is closed in the finally block, even when an assertion fails.
        DraftDatabase draftDatabase = Room.databaseBuilder(RuntimeEnvironment.getApplication(), DraftDatabase.class,
                DraftDatabase.NAME).build();
        try {
            // The lambda passed as the second argument throws DraftSyncException each time it is
            // called. The draft is still expected to be stored and listed.
            DraftRepo draftRepo = new DraftRepo(draftDatabase.draftDao(), accountId -> {
                throw new DraftSyncException("Not synced here", null);
            });
            long draftId = offMainThread(() -> draftRepo.saveDraft(new DraftRepresentation(ACCOUNT_ID, "Plans",
                    "Anna", "anna@example.org", "ben@example.org", null, null, 1_700_000_000_000L,
                    DraftPriority.NORMAL, "Let us meet", false)));

            List<MailListMailItem> rows = rows(MailListExtensionModule.DRAFTS_FOLDER_TYPE, 10L);

            assertEquals(1, rows.size());
            // The listed row's id must equal the id saveDraft returned, which ties the row to the
            // stored draft.
            assertEquals(draftId, rows.get(0).getId());
            assertEquals("Plans", rows.get(0).getSubject());
            assertEquals(10L, rows.get(0).getFolderId());
        } finally {
            draftDatabase.close();
        }
    }
}
