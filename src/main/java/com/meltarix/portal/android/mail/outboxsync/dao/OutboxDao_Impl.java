/*
 * Stores outgoing mails and their attachments in SQLite through Room and reads the mails back as
 * OutboxMail objects. Writes go through two insertion adapters or four reusable prepared
 * statements, and each write runs inside its own transaction. Reads map each cursor row field by
 * field into the OutboxMail constructor. The one OutboxConverters instance turns priority, sync
 * state, attachment source type and dates into stored integers and back, so the encodings on the
 * write and read sides must stay in step. Most methods block the caller; getOutboxUpdates returns
 * a Flow that reruns on table changes, and hasMailsInOutbox completes through a coroutine
 * Continuation.
 */
package com.meltarix.portal.android.mail.outboxsync.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meltarix.portal.android.mail.outboxsync.entities.OutboxAttachment;
import com.meltarix.portal.android.mail.outboxsync.entities.OutboxMail;
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxMailPriority;
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxSyncState;
import com.meltarix.portal.android.mail.outboxsync.helper.OutboxConverters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OutboxDao_Impl implements OutboxDao {

    // Database every statement, cursor and transaction in this class runs against; it is passed in
    // by the constructor and never replaced.
    private final RoomDatabase __db;
    // Writes one OutboxMail row per call, using the INSERT OR REPLACE statement and the 19-column
    // binding defined in the constructor.
    private final EntityInsertionAdapter<OutboxMail> __insertionAdapterOfOutboxMail;
    // Writes OutboxAttachment rows with INSERT OR REPLACE, so an attachment whose id already
    // exists overwrites the old row instead of failing.
    private final EntityInsertionAdapter<OutboxAttachment> __insertionAdapterOfOutboxAttachment;

    // Shared by the binders and the readers; whatever integer a converter writes for an enum or
    // date must map back to the same value when read.
    private final OutboxConverters __outboxConverters = new OutboxConverters();

    // Room keeps the compiled statement for reuse; each caller must acquire it, bind, execute and
    // release it so that the next call can reuse it.
    private final SharedSQLiteStatement __preparedStmtOfDeleteMailById;
    private final SharedSQLiteStatement __preparedStmtOfDeleteMailByAccountId;
    private final SharedSQLiteStatement __preparedStmtOfUpdateSyncState;
    // The _1 suffix only tells this statement apart from the one above; it also sets
    // enhanced_status_message along with sync_state.
    private final SharedSQLiteStatement __preparedStmtOfUpdateSyncState_1;

    // Builds the SQL and bindings for every write up front, but no statement is compiled here;
    // Room compiles each one on first use.
    public OutboxDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfOutboxMail = new EntityInsertionAdapter<OutboxMail>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL instead of an id of 0, so an unsaved mail with id 0
                // gets its id from the table's key rule, while any nonzero id is written as given
                // and replaces a row with the same id.
                return "INSERT OR REPLACE INTO `OutboxMail` (`id`,`account_id`,`subject`,`sender`,`from`,`preview_text`,`to`,`cc`,`bcc`,`priority`,`disposition_notification_requested`,`bodyUri`,`sync_state`,`creation_date`,`enhanced_status_message`,`forwarded_quoted_mailId`,`quoted_quoted_mailId`,`pgp_type`,`is_html`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OutboxMail value) {
                // The placeholder numbers must follow the column order in createQuery exactly;
                // adding or moving a column means renumbering every bind after it, and the readers
                // must change too.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getAccountId());
                // Each nullable text field binds SQL NULL when it is null, because bindString does
                // not accept null.
                if (value.getSubject() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSubject());
                }
                if (value.getSender() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSender());
                }
                if (value.getFrom() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFrom());
                }
                if (value.getPreviewText() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPreviewText());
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
                // Priority is stored as the integer from the converter; getAllMails and
                // getOutboxUpdates decode it with fromIntToMailPriority.
                final int _tmp = __outboxConverters.fromMailPriorityToInt(value.getPriority());
                stmt.bindLong(10, _tmp);
                // Booleans are stored as 1 or 0, and the readers treat any nonzero value as true.
                final int _tmp_1 = value.getDispositionNotificationRequested() ? 1 : 0;
                stmt.bindLong(11, _tmp_1);
                if (value.getBodyUri() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getBodyUri());
                }
                // The sync state goes through the same converter that updateSyncState uses, so a
                // row written here and a row updated later hold the same encoding.
                final int _tmp_2 = __outboxConverters.fromSyncStateToInt(value.getOutboxSyncState());
                stmt.bindLong(13, _tmp_2);
                // The converter may return null for the date; that becomes SQL NULL, and the
                // readers check isNull before reading so that null still comes back as null.
                final Long _tmp_3 = __outboxConverters.dateToTimestamp(value.getCreationDate());
                if (_tmp_3 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, _tmp_3);
                }
                if (value.getEnhancedStatusMessage() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getEnhancedStatusMessage());
                }
                if (value.getForwardedQuotedMailId() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getForwardedQuotedMailId());
                }
                // The value from getRepliedQuotedMailId is stored in the quoted_quoted_mailId
                // column. The readers put that column back into the same constructor slot, so both
                // sides must change together.
                if (value.getRepliedQuotedMailId() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getRepliedQuotedMailId());
                }
                if (value.getPgpType() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getPgpType());
                }
                // isHtml is a primitive boolean and never null, so it always binds 1 or 0.
                final int _tmp_4 = value.isHtml() ? 1 : 0;
                stmt.bindLong(19, _tmp_4);
            }
        };
        this.__insertionAdapterOfOutboxAttachment = new EntityInsertionAdapter<OutboxAttachment>(__db) {
            @Override
            public String createQuery() {
                // Unlike the mail insert, the id is bound as is; a null id becomes NULL and the
                // row gets its id from the table's key rule.
                return "INSERT OR REPLACE INTO `OutboxAttachment` (`id`,`mail_id`,`name`,`attachment_uri`,`source_uri`,`thumbnail_uri`,`size`,`content_type`,`source_type`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OutboxAttachment value) {
                // A null attachment id binds NULL, so the table assigns the key.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                // mail_id is always bound, so each attachment row names its owning mail.
                stmt.bindLong(2, value.getMailId());
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getAttachmentUri() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAttachmentUri());
                }
                if (value.getSourceUri() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSourceUri());
                }
                if (value.getThumbnailUri() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getThumbnailUri());
                }
                if (value.getSize() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getSize());
                }
                if (value.getContentType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getContentType());
                }
                // The source type always binds as an integer, so the converter result can never be
                // NULL in this column.
                final int _tmp = __outboxConverters.fromAttachmentSourceTypeToInt(value.getAttachmentSourceType());
                stmt.bindLong(9, _tmp);
            }
        };
        this.__preparedStmtOfDeleteMailById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM outboxmail WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteMailByAccountId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM outboxmail WHERE account_id = ?";
                return _query;
            }
        };
        // Changes only the state and leaves enhanced_status_message as it is; the three-argument
        // overload below also overwrites the message.
        this.__preparedStmtOfUpdateSyncState = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE outboxmail SET sync_state = ? WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateSyncState_1 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE outboxmail SET sync_state = ?, enhanced_status_message = ? WHERE id = ?";
                return _query;
            }
        };
    }

    // Returns the row id that SQLite reports for the inserted or replacing row, for example the
    // new id when the mail was passed in with id 0.
    @Override
    public long insertMail(final OutboxMail mail) {
        // Room checks here that this blocking call is not being made inside a Room suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        // A failure in the insert skips setTransactionSuccessful, so endTransaction rolls the
        // write back and the exception reaches the caller.
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfOutboxMail.insertAndReturnId(mail);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Inserts the whole list in one transaction: if any row fails, none of the list is kept. An
    // empty list commits an empty transaction.
    @Override
    public void insertAttachments(final List<OutboxAttachment> attachment) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfOutboxAttachment.insert(attachment);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Runs the interface's default body inside one outer transaction, so the inner insert
    // transactions nest in it and all of the writes commit or roll back together.
    @Override
    public void insertMailWithAttachments(final OutboxMail mail, final List<OutboxAttachment> attachments) {
        // Unlike the other writes, this method does not call assertNotSuspendingTransaction before
        // it begins.
        __db.beginTransaction();
        try {
            // The default body is given this instance, so its calls go back through the
            // transactional methods of this class.
            OutboxDao.DefaultImpls.insertMailWithAttachments(OutboxDao_Impl.this, mail, attachments);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes at most the one row with that id; an id with no row changes nothing and raises no
    // error.
    @Override
    public void deleteMailById(final long mailId) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction starts, and it is released in
        // finally even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMailById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, mailId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The release comes after endTransaction so that the statement is returned to Room
            // only once the work on it is finished.
            __preparedStmtOfDeleteMailById.release(_stmt);
        }
    }

    // Removes every outbox mail of the account in one statement; what happens to their attachment
    // rows depends on the table schema.
    @Override
    public void deleteMailByAccountId(final long accountId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMailByAccountId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteMailByAccountId.release(_stmt);
        }
    }

    // Placeholder 1 is the new state and placeholder 2 is the mail id, in the same order as the
    // UPDATE text.
    @Override
    public void updateSyncState(final long mailId, final OutboxSyncState syncState) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncState.acquire();
        int _argIndex = 1;
        final int _tmp = __outboxConverters.fromSyncStateToInt(syncState);
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, mailId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateSyncState.release(_stmt);
        }
    }

    // Sets the state and the status message together in one statement; a null message clears the
    // stored one to NULL.
    @Override
    public void updateSyncState(final long mailId, final OutboxSyncState syncState,
                                final String enhancedStatusMessage) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncState_1.acquire();
        int _argIndex = 1;
        final int _tmp = __outboxConverters.fromSyncStateToInt(syncState);
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // A null message must bind NULL explicitly, because bindString does not accept null.
        if (enhancedStatusMessage == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, enhancedStatusMessage);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, mailId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateSyncState_1.release(_stmt);
        }
    }

    // Returns every mail row of the account as a new list, in the order SQLite returns them since
    // the query has no ORDER BY; an account with no rows gives an empty list, never null.
    @Override
    public List<OutboxMail> getAllMails(final long accountId) {
        final String _sql = "SELECT `OutboxMail`.`id` AS `id`, `OutboxMail`.`account_id` AS `account_id`, `OutboxMail`.`subject` AS `subject`, `OutboxMail`.`sender` AS `sender`, `OutboxMail`.`from` AS `from`, `OutboxMail`.`preview_text` AS `preview_text`, `OutboxMail`.`to` AS `to`, `OutboxMail`.`cc` AS `cc`, `OutboxMail`.`bcc` AS `bcc`, `OutboxMail`.`priority` AS `priority`, `OutboxMail`.`disposition_notification_requested` AS `disposition_notification_requested`, `OutboxMail`.`bodyUri` AS `bodyUri`, `OutboxMail`.`sync_state` AS `sync_state`, `OutboxMail`.`creation_date` AS `creation_date`, `OutboxMail`.`enhanced_status_message` AS `enhanced_status_message`, `OutboxMail`.`forwarded_quoted_mailId` AS `forwarded_quoted_mailId`, `OutboxMail`.`quoted_quoted_mailId` AS `quoted_quoted_mailId`, `OutboxMail`.`pgp_type` AS `pgp_type`, `OutboxMail`.`is_html` AS `is_html` FROM outboxmail WHERE account_id = ?";
        // Takes a pooled query object sized for one argument; the finally block releases it back
        // to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, accountId);
        __db.assertNotSuspendingTransaction();
        // The read runs outside a transaction and, as the false argument tells Room, does not use
        // a cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name, before the loop; a missing column
            // throws at once instead of yielding wrong values for every row.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
            final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
            final int _cursorIndexOfPreviewText = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_text");
            final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
            final int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
            final int _cursorIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfDispositionNotificationRequested = CursorUtil.getColumnIndexOrThrow(_cursor, "disposition_notification_requested");
            final int _cursorIndexOfBodyUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyUri");
            final int _cursorIndexOfOutboxSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
            final int _cursorIndexOfEnhancedStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "enhanced_status_message");
            final int _cursorIndexOfForwardedQuotedMailId = CursorUtil.getColumnIndexOrThrow(_cursor, "forwarded_quoted_mailId");
            final int _cursorIndexOfQuotedQuotedMailId = CursorUtil.getColumnIndexOrThrow(_cursor, "quoted_quoted_mailId");
            final int _cursorIndexOfPgpType = CursorUtil.getColumnIndexOrThrow(_cursor, "pgp_type");
            final int _cursorIndexOfIsHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "is_html");
            // The list is sized from the row count, so adding rows does not grow it.
            final List<OutboxMail> _result = new ArrayList<OutboxMail>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OutboxMail _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpAccountId;
                _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
                final String _tmpSubject;
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                final String _tmpSender;
                _tmpSender = _cursor.getString(_cursorIndexOfSender);
                final String _tmpFrom;
                _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
                final String _tmpPreviewText;
                _tmpPreviewText = _cursor.getString(_cursorIndexOfPreviewText);
                final String _tmpTo;
                _tmpTo = _cursor.getString(_cursorIndexOfTo);
                final String _tmpCc;
                _tmpCc = _cursor.getString(_cursorIndexOfCc);
                final String _tmpBcc;
                _tmpBcc = _cursor.getString(_cursorIndexOfBcc);
                final OutboxMailPriority _tmpPriority;
                final int _tmp;
                // getInt returns 0 for a NULL column, so a NULL priority reaches the converter as
                // 0.
                _tmp = _cursor.getInt(_cursorIndexOfPriority);
                _tmpPriority = __outboxConverters.fromIntToMailPriority(_tmp);
                final boolean _tmpDispositionNotificationRequested;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDispositionNotificationRequested);
                _tmpDispositionNotificationRequested = _tmp_1 != 0;
                final String _tmpBodyUri;
                _tmpBodyUri = _cursor.getString(_cursorIndexOfBodyUri);
                final OutboxSyncState _tmpOutboxSyncState;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfOutboxSyncState);
                _tmpOutboxSyncState = __outboxConverters.fromIntToSyncState(_tmp_2);
                final Date _tmpTimestamp;
                final Long _tmp_3;
                // The null check is needed because getLong gives 0 for NULL, which the converter
                // would turn into a date instead of keeping it null.
                if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfTimeStamp);
                }
                _tmpTimestamp = __outboxConverters.fromTimestamp(_tmp_3);
                final String _tmpEnhancedStatusMessage;
                _tmpEnhancedStatusMessage = _cursor.getString(_cursorIndexOfEnhancedStatusMessage);
                final String _tmpForwardedQuotedMailId;
                _tmpForwardedQuotedMailId = _cursor.getString(_cursorIndexOfForwardedQuotedMailId);
                final String _tmpQuotedQuotedMailId;
                _tmpQuotedQuotedMailId = _cursor.getString(_cursorIndexOfQuotedQuotedMailId);
                final String _tmpPgpType;
                _tmpPgpType = _cursor.getString(_cursorIndexOfPgpType);
                final boolean _tmpIsHtml;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsHtml);
                _tmpIsHtml = _tmp_4 != 0;
                // Arguments must stay in the constructor's parameter order; the
                // quoted_quoted_mailId value goes to the slot that the insert reads from
                // getRepliedQuotedMailId.
                _item = new OutboxMail(_tmpId,_tmpAccountId,_tmpSubject,_tmpSender,_tmpFrom,_tmpPreviewText,_tmpTo,_tmpCc,_tmpBcc,_tmpPriority,_tmpDispositionNotificationRequested,_tmpBodyUri,_tmpOutboxSyncState,_tmpTimestamp,_tmpEnhancedStatusMessage,_tmpForwardedQuotedMailId,_tmpQuotedQuotedMailId,_tmpPgpType,_tmpIsHtml);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, on both the normal and the
            // exception path.
            _cursor.close();
            _statement.release();
        }
    }

    // Emits the full list of outbox mails for all accounts, then emits a fresh list each time Room
    // reports a change to the outboxmail table.
    @Override
    public Flow<List<OutboxMail>> getOutboxUpdates() {
        final String _sql = "SELECT `OutboxMail`.`id` AS `id`, `OutboxMail`.`account_id` AS `account_id`, `OutboxMail`.`subject` AS `subject`, `OutboxMail`.`sender` AS `sender`, `OutboxMail`.`from` AS `from`, `OutboxMail`.`preview_text` AS `preview_text`, `OutboxMail`.`to` AS `to`, `OutboxMail`.`cc` AS `cc`, `OutboxMail`.`bcc` AS `bcc`, `OutboxMail`.`priority` AS `priority`, `OutboxMail`.`disposition_notification_requested` AS `disposition_notification_requested`, `OutboxMail`.`bodyUri` AS `bodyUri`, `OutboxMail`.`sync_state` AS `sync_state`, `OutboxMail`.`creation_date` AS `creation_date`, `OutboxMail`.`enhanced_status_message` AS `enhanced_status_message`, `OutboxMail`.`forwarded_quoted_mailId` AS `forwarded_quoted_mailId`, `OutboxMail`.`quoted_quoted_mailId` AS `quoted_quoted_mailId`, `OutboxMail`.`pgp_type` AS `pgp_type`, `OutboxMail`.`is_html` AS `is_html` FROM outboxmail";
        // The statement is acquired once here and reused for every rerun of the Flow, so it cannot
        // be released after each query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table names listed here decide which changes trigger a rerun; a write that touches
        // only OutboxAttachment does not trigger one.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"outboxmail"}, new Callable<List<OutboxMail>>() {
            @Override
            public List<OutboxMail> call() throws Exception {
                // Each emission opens a new cursor and maps it the same way as getAllMails; any
                // change to the mapping must be made in both places.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
                    final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
                    final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
                    final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
                    final int _cursorIndexOfPreviewText = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_text");
                    final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
                    final int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
                    final int _cursorIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
                    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    final int _cursorIndexOfDispositionNotificationRequested = CursorUtil.getColumnIndexOrThrow(_cursor, "disposition_notification_requested");
                    final int _cursorIndexOfBodyUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyUri");
                    final int _cursorIndexOfOutboxSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
                    final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
                    final int _cursorIndexOfEnhancedStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "enhanced_status_message");
                    final int _cursorIndexOfForwardedQuotedMailId = CursorUtil.getColumnIndexOrThrow(_cursor, "forwarded_quoted_mailId");
                    final int _cursorIndexOfQuotedQuotedMailId = CursorUtil.getColumnIndexOrThrow(_cursor, "quoted_quoted_mailId");
                    final int _cursorIndexOfPgpType = CursorUtil.getColumnIndexOrThrow(_cursor, "pgp_type");
                    final int _cursorIndexOfIsHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "is_html");
                    final List<OutboxMail> _result = new ArrayList<OutboxMail>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final OutboxMail _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpAccountId;
                        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
                        final String _tmpSubject;
                        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                        final String _tmpSender;
                        _tmpSender = _cursor.getString(_cursorIndexOfSender);
                        final String _tmpFrom;
                        _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
                        final String _tmpPreviewText;
                        _tmpPreviewText = _cursor.getString(_cursorIndexOfPreviewText);
                        final String _tmpTo;
                        _tmpTo = _cursor.getString(_cursorIndexOfTo);
                        final String _tmpCc;
                        _tmpCc = _cursor.getString(_cursorIndexOfCc);
                        final String _tmpBcc;
                        _tmpBcc = _cursor.getString(_cursorIndexOfBcc);
                        final OutboxMailPriority _tmpPriority;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfPriority);
                        _tmpPriority = __outboxConverters.fromIntToMailPriority(_tmp);
                        final boolean _tmpDispositionNotificationRequested;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfDispositionNotificationRequested);
                        _tmpDispositionNotificationRequested = _tmp_1 != 0;
                        final String _tmpBodyUri;
                        _tmpBodyUri = _cursor.getString(_cursorIndexOfBodyUri);
                        final OutboxSyncState _tmpOutboxSyncState;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfOutboxSyncState);
                        _tmpOutboxSyncState = __outboxConverters.fromIntToSyncState(_tmp_2);
                        final Date _tmpTimestamp;
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfTimeStamp);
                        }
                        _tmpTimestamp = __outboxConverters.fromTimestamp(_tmp_3);
                        final String _tmpEnhancedStatusMessage;
                        _tmpEnhancedStatusMessage = _cursor.getString(_cursorIndexOfEnhancedStatusMessage);
                        final String _tmpForwardedQuotedMailId;
                        _tmpForwardedQuotedMailId = _cursor.getString(_cursorIndexOfForwardedQuotedMailId);
                        final String _tmpQuotedQuotedMailId;
                        _tmpQuotedQuotedMailId = _cursor.getString(_cursorIndexOfQuotedQuotedMailId);
                        final String _tmpPgpType;
                        _tmpPgpType = _cursor.getString(_cursorIndexOfPgpType);
                        final boolean _tmpIsHtml;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsHtml);
                        _tmpIsHtml = _tmp_4 != 0;
                        _item = new OutboxMail(_tmpId,_tmpAccountId,_tmpSubject,_tmpSender,_tmpFrom,_tmpPreviewText,_tmpTo,_tmpCc,_tmpBcc,_tmpPriority,_tmpDispositionNotificationRequested,_tmpBodyUri,_tmpOutboxSyncState,_tmpTimestamp,_tmpEnhancedStatusMessage,_tmpForwardedQuotedMailId,_tmpQuotedQuotedMailId,_tmpPgpType,_tmpIsHtml);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per emission; the shared statement stays open for
                    // the next rerun.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The shared statement is released only when this Callable is garbage collected,
                // since the Flow may rerun it many times.
                _statement.release();
            }
        });
    }

    // Suspends through the Continuation and resumes with whether the account has at least one
    // outbox mail; the query stops at the first matching row.
    @Override
    public Object hasMailsInOutbox(final long accountId, final Continuation<? super Boolean> continuation) {
        final String _sql = "SELECT EXISTS(SELECT * FROM outboxmail WHERE account_id = ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, accountId);
        // Room runs the Callable off the calling thread and resumes the coroutine with its result
        // or exception.
        return CoroutinesRoom.execute(__db, false, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Boolean _result;
                    // EXISTS always yields one row holding 0 or 1, so in practice this branch
                    // gives true or false, and 1 becomes true.
                    if(_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp == null ? null : _tmp != 0;
                    } else {
                        // The null result here and the null check above cover a missing or NULL
                        // value, though an EXISTS query produces neither.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Unlike getOutboxUpdates, the statement is used once, so it is released right
                    // after the cursor closes.
                    _statement.release();
                }
            }
        }, continuation);
    }

    // Deletes the listed mails of one account but keeps any of them whose stored sync_state is 1;
    // ids that belong to another account are not deleted.
    @Override
    public void deleteMailsNotCurrentlySendingByIds(final Set<Long> mailIds, final long accountId) {
        __db.assertNotSuspendingTransaction();
        // The SQL is built per call because the IN list needs one placeholder per id, so this
        // statement cannot be prepared once in the constructor.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM outboxmail WHERE id IN (");
        final int _inputSize = mailIds.size();
        // For mailIds {5, 9} and account 3 the text becomes DELETE FROM outboxmail WHERE id IN
        // (?,?) AND account_id = ? AND sync_state != 1.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND account_id = ");
        _stringBuilder.append("?");
        // The 1 is written into the SQL text, so it must match the integer that fromSyncStateToInt
        // stores for the state this delete must skip.
        _stringBuilder.append(" AND sync_state != 1");
        final String _sql = _stringBuilder.toString();
        // The compiled statement is built for this call only and is not returned to Room's
        // statement pool.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Ids are bound in the Set's iteration order from placeholder 1 upward; the order does not
        // matter inside IN, but the count must equal _inputSize.
        for (Long _item : mailIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The account id takes the placeholder after the ids: in the example above {5, 9} fill 1
        // and 2, so accountId 3 goes to placeholder 3.
        _argIndex = 1 + _inputSize;
        _stmt.bindLong(_argIndex, accountId);
        // The delete runs in its own transaction, so a failure rolls it back as a whole and the
        // exception reaches the caller.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
