/*
 * Stores, lists, watches and deletes draft rows for the draft sync through Room. Inserts go
 * through one insertion adapter whose statement replaces any row with the same id. Deletions build
 * their SQL for the number of ids given. Both must not be called from inside a suspending Room
 * transaction. Reads, whether one account's list or the flow over all rows, turn each cursor row
 * into a DraftEntity through the single converter at the end, so the column names there must match
 * the table.
 */
package com.meltarix.portal.android.mail.draftsync.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meltarix.portal.android.mail.draftsync.entities.DraftEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Room-backed data access for the drafts. Every write runs in its own transaction, and the column
 * order in each SQL string must match the bind indexes below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DraftDao_Impl implements DraftDao {

    // The database every query and transaction runs on; it is also handed to the insertion
    // adapter, which compiles its statement against it.
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<DraftEntity> __insertionAdapterOfDraftEntity;

    public DraftDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Built once per DAO, so the insert statement comes from createQuery() and is kept for the
        // DAO's lifetime rather than rebuilt on each insertDraft call.
        this.__insertionAdapterOfDraftEntity = new EntityInsertionAdapter<DraftEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite gives the INTEGER PRIMARY KEY
                // a new id; any other id goes in as given, and OR REPLACE then removes the row
                // with that id before writing. Example: id 0 inserts a new row, say with id 12;
                // writing id 12 again overwrites that row.
                return "INSERT OR REPLACE INTO `Draft` (`id`,`uid`,`account_id`,`subject`,`sender`,`from`,`to`,`cc`,`bcc`,`creation_time`,`priority`,`preview_text`,`has_attachments`,`is_read`,`is_flagged`,`sync_state`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DraftEntity value) {
                stmt.bindLong(1, value.getId());
                // Each nullable text column gets an explicit bindNull, because bindString does not
                // accept null.
                if (value.getUid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUid());
                }
                stmt.bindLong(3, value.getAccountId());
                if (value.getSubject() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSubject());
                }
                if (value.getSender() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSender());
                }
                if (value.getFrom() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getFrom());
                }
                if (value.getTo() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getTo());
                }
                if (value.getCc() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCc());
                }
                if (value.getBcc() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getBcc());
                }
                // creationTime is the sort key of getDrafts.
                stmt.bindLong(10, value.getCreationTime());
                stmt.bindLong(11, value.getPriority());
                if (value.getPreviewText() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getPreviewText());
                }
                // SQLite has no boolean type, so the three flags are stored as 1 or 0; the
                // converter reads any nonzero value back as true.
                final int _tmp = value.getHasAttachments() ? 1 : 0;
                stmt.bindLong(13, _tmp);
                final int _tmp_1 = value.isRead() ? 1 : 0;
                stmt.bindLong(14, _tmp_1);
                final int _tmp_2 = value.isFlagged() ? 1 : 0;
                stmt.bindLong(15, _tmp_2);
                stmt.bindLong(16, value.getSyncState());
            }
        };
    }

    @Override
    public long insertDraft(final DraftEntity draft) {
        // Room's check that this blocking call is not made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the rowid SQLite gives the written row: a new id when the draft's id was 0,
            // otherwise the id passed in.
            long _result = __insertionAdapterOfDraftEntity.insertAndReturnId(draft);
            // Only a transaction marked successful commits; if the insert throws, endTransaction
            // in finally rolls it back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<DraftEntity> getDrafts(final long accountId) {
        // Newest draft first; drafts of other accounts are left out.
        final String _sql = "SELECT * FROM draft WHERE account_id = ? ORDER BY creation_time DESC";
        // The statement comes from Room's shared pool with one argument slot and goes back to it
        // in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, accountId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // getCount() sizes the list up front; an account with no drafts gives an empty list,
            // not null.
            final List<DraftEntity> _result = new ArrayList<DraftEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_comMeltarixPortalAndroidMailDraftsyncEntitiesDraftEntity(_cursor));
            }
            return _result;
        } finally {
            // The cursor and the pooled statement are both freed even when the converter throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Flow<List<DraftEntity>> getDraftUpdates() {
        final String _sql = "SELECT * FROM draft";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Reruns call() after every change of the draft table, for the drafts of all accounts.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"draft"}, new Callable<List<DraftEntity>>() {
            @Override
            public List<DraftEntity> call() throws Exception {
                // Runs on each emission and reuses the statement acquired once above; the cursor
                // is closed every time, but the statement stays open for later reruns.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final List<DraftEntity> _result = new ArrayList<DraftEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(__entityCursorConverter_comMeltarixPortalAndroidMailDraftsyncEntitiesDraftEntity(_cursor));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the statement to the pool only when the callable itself is collected,
                // because each rerun of call() still needs it.
                _statement.release();
            }
        });
    }

    @Override
    public void deleteDrafts(final Set<Long> draftIds, final long accountId) {
        __db.assertNotSuspendingTransaction();
        // The SQL is built on every call because the IN list needs one placeholder per id.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM draft WHERE id IN (");
        final int _inputSize = draftIds.size();
        // Example: draftIds {4, 9} and accountId 2 give DELETE FROM draft WHERE id IN (?,?) AND
        // account_id = ?, with 4 and 9 bound to slots 1 and 2 and the account 2 to slot 3.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND account_id = ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : draftIds) {
            // A null element binds NULL, which matches no row in an IN list.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The account id always takes the slot after the last id, independent of where the loop's
        // counter ended.
        _argIndex = 1 + _inputSize;
        // Restricting to accountId means that ids belonging to other accounts' drafts delete
        // nothing.
        _stmt.bindLong(_argIndex, accountId);
        __db.beginTransaction();
        try {
            // The count of deleted rows is dropped; ids that match no row pass without error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    private DraftEntity __entityCursorConverter_comMeltarixPortalAndroidMailDraftsyncEntitiesDraftEntity(Cursor cursor) {
        // Column indexes are looked up by name for every row; a missing column throws
        // IllegalArgumentException rather than reading the wrong one.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
        final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "account_id");
        final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(cursor, "subject");
        final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(cursor, "sender");
        final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(cursor, "from");
        final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(cursor, "to");
        final int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(cursor, "cc");
        final int _cursorIndexOfBcc = CursorUtil.getColumnIndexOrThrow(cursor, "bcc");
        final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(cursor, "creation_time");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
        final int _cursorIndexOfPreviewText = CursorUtil.getColumnIndexOrThrow(cursor, "preview_text");
        final int _cursorIndexOfHasAttachments = CursorUtil.getColumnIndexOrThrow(cursor, "has_attachments");
        final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(cursor, "is_read");
        final int _cursorIndexOfIsFlagged = CursorUtil.getColumnIndexOrThrow(cursor, "is_flagged");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(cursor, "sync_state");
        final long _tmpId;
        _tmpId = cursor.getLong(_cursorIndexOfId);
        final String _tmpUid;
        _tmpUid = cursor.getString(_cursorIndexOfUid);
        final long _tmpAccountId;
        _tmpAccountId = cursor.getLong(_cursorIndexOfAccountId);
        final String _tmpSubject;
        _tmpSubject = cursor.getString(_cursorIndexOfSubject);
        final String _tmpSender;
        _tmpSender = cursor.getString(_cursorIndexOfSender);
        final String _tmpFrom;
        _tmpFrom = cursor.getString(_cursorIndexOfFrom);
        final String _tmpTo;
        _tmpTo = cursor.getString(_cursorIndexOfTo);
        final String _tmpCc;
        _tmpCc = cursor.getString(_cursorIndexOfCc);
        final String _tmpBcc;
        _tmpBcc = cursor.getString(_cursorIndexOfBcc);
        final long _tmpCreationTime;
        _tmpCreationTime = cursor.getLong(_cursorIndexOfCreationTime);
        final int _tmpPriority;
        _tmpPriority = cursor.getInt(_cursorIndexOfPriority);
        final String _tmpPreviewText;
        _tmpPreviewText = cursor.getString(_cursorIndexOfPreviewText);
        final boolean _tmpHasAttachments;
        _tmpHasAttachments = cursor.getInt(_cursorIndexOfHasAttachments) != 0;
        final boolean _tmpIsRead;
        _tmpIsRead = cursor.getInt(_cursorIndexOfIsRead) != 0;
        final boolean _tmpIsFlagged;
        _tmpIsFlagged = cursor.getInt(_cursorIndexOfIsFlagged) != 0;
        final int _tmpSyncState;
        _tmpSyncState = cursor.getInt(_cursorIndexOfSyncState);
        // The argument order follows DraftEntity's constructor, not the order of the cursor's
        // columns.
        return new DraftEntity(_tmpId, _tmpUid, _tmpAccountId, _tmpSubject, _tmpSender, _tmpFrom, _tmpTo, _tmpCc, _tmpBcc, _tmpCreationTime, _tmpPriority, _tmpPreviewText, _tmpHasAttachments, _tmpIsRead, _tmpIsFlagged, _tmpSyncState);
    }
}
