/*
 * Runs DraftRepo over a new in-memory Room database and ServerDrafts, a communicator whose
 * download is a fixed list and whose first upload fails. Local drafts are put in with saveDraft,
 * then a download or the upload recreation runs, and getDrafts is read back. The first test checks
 * which local drafts a download replaces, drops or keeps. The second checks that one failed upload
 * leaves the other draft synced.
 */
package com.meltarix.portal.android.mail.draftsync;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;

import com.meltarix.portal.android.mail.draftsync.enums.DraftPriority;
import com.meltarix.portal.android.mail.draftsync.enums.DraftSyncState;
import com.meltarix.portal.android.mail.draftsync.exceptions.DraftSyncException;
import com.meltarix.portal.android.mail.draftsync.network.DraftAttachment;
import com.meltarix.portal.android.mail.draftsync.network.DraftSyncServiceCommunicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How a draft download merges the server's drafts into the draft store.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftRepoTest {

    /**
     * Drafts differ only in subject, uid and sync state. All belong to account 1 and use the
     * subject plus " text" as body.
     */
    private static DraftRepresentation draft(String subject, String uid, DraftSyncState state) {
        return new DraftRepresentation(1L, subject, null, "anna@example.org", "ben@example.org", null, null, 0L,
                DraftPriority.NORMAL, subject + " text", false, 0L, uid, true, false, state);
    }

    @Test
    public void theServerReplacesSyncedDraftsAndAddsNewOnesButLocalChangesStay() {
        // On the server, "a" is newer, "b" was changed and "d" is new. "c" is absent.
        List<DraftRepresentation> server = Arrays.asList(draft("Synced, newer", "a", DraftSyncState.SYNCED),
                draft("Changed on the server", "b", DraftSyncState.SYNCED), draft("New", "d", DraftSyncState.SYNCED));
        DraftRepo repo = repo(server);
        // Locally, "a" is synced and "b" was changed here. "c" is synced but gone from the server,
        // and one draft was never uploaded and has no uid.
        repo.saveDraft(draft("Synced", "a", DraftSyncState.SYNCED));
        repo.saveDraft(draft("Changed here", "b", DraftSyncState.UNSYNCED));
        repo.saveDraft(draft("Deleted on the server", "c", DraftSyncState.SYNCED));
        repo.saveDraft(draft("Never uploaded", null, DraftSyncState.UNSYNCED));

        repo.downloadDrafts(1L);

        List<String> subjects = new ArrayList<>();
        for (DraftRepresentation stored : repo.getDrafts(1L)) {
            subjects.add(stored.getSubject());
        }
        subjects.sort(null);
        // The trace: "a" is SYNCED, so the server's "Synced, newer" replaces it. "b" is UNSYNCED,
        // so "Changed here" stays and the server version is dropped. "c" is synced and missing on
        // the server, so it goes. "d" is added, and the uid-less draft stays. The subjects are
        // sorted for a fixed order.
        assertEquals(Arrays.asList("Changed here", "Never uploaded", "New", "Synced, newer"), subjects);
    }

    @Test
    public void aFailedUploadDoesNotStopTheOtherDrafts() {
        // A null download list, since this test never downloads.
        DraftRepo repo = repo(null);
        repo.saveDraft(draft("First", null, DraftSyncState.UNSYNCED));
        repo.saveDraft(draft("Second", null, DraftSyncState.UNSYNCED));

        repo.recreateDraftUploadOperationsForPreviouslyUnsyncedDrafts(1L);

        List<DraftSyncState> states = new ArrayList<>();
        for (DraftRepresentation stored : repo.getDrafts(1L)) {
            states.add(stored.getDraftSyncState());
        }
        states.sort(null);
        // One upload throws and the other gets a server id. sort(null) uses the enum's declaration
        // order, so the expected list puts UNSYNCED first.
        assertEquals(Arrays.asList(DraftSyncState.UNSYNCED, DraftSyncState.SYNCED), states);
    }

    private static DraftRepo repo(List<DraftRepresentation> server) {
        // Each call builds its own in-memory database, so the tests share no drafts. Main-thread
        // queries are allowed because the repo is called directly on the test thread.
        return new DraftRepo(Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(),
                DraftDatabase.class).allowMainThreadQueries().build().draftDao(), accountId -> new ServerDrafts(server));
    }

    /**
     * The factory above makes a new ServerDrafts on each call, so the upload count belongs to each
     * instance. A single failure in the second test needs both uploads to go through the same
     * instance.
     */
    private static final class ServerDrafts implements DraftSyncServiceCommunicator {

        private final List<DraftRepresentation> drafts;
        private int uploads;

        ServerDrafts(List<DraftRepresentation> drafts) {
            this.drafts = drafts;
        }

        @Override
        public String uploadDraft(String uid, DraftRepresentation draft) throws DraftSyncException {
            // The first upload fails, later ones get a server id.
            if (uploads++ == 0) {
                throw new DraftSyncException("Not uploaded here", null);
            }
            // uploads was already incremented by the check, so the second call returns
            // "uploaded-2".
            return "uploaded-" + uploads;
        }

        @Override
        public void deleteDrafts(List<String> uids) throws DraftSyncException {
            // Deletes, attachment listing and attachment download all throw, so any path that
            // reaches them here ends in DraftSyncException.
            throw new DraftSyncException("Not deleted here", null);
        }

        @Override
        public List<DraftRepresentation> downloadDrafts(long accountId) {
            return drafts;
        }

        @Override
        public List<DraftAttachment> getAttachments(String uid) throws DraftSyncException {
            throw new DraftSyncException("No attachments here", null);
        }

        @Override
        public byte[] downloadAttachment(String uid, String attachmentId) throws DraftSyncException {
            throw new DraftSyncException("No attachments here", null);
        }
    }
}
