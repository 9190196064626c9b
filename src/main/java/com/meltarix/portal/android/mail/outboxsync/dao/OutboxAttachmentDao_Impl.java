/*
 * Persists outbox attachment rows through Room. Two statement adapters, built once in the
 * constructor, turn an OutboxAttachment into bound SQL parameters for insert and delete, while the
 * two query methods read rows for a mail id back out of a cursor. Each write runs inside one
 * database transaction per call, so a failure part-way through a list leaves none of that call's
 * writes behind. The source-type enum is stored as an integer, and the same OutboxConverters
 * instance converts it in both directions, so writing and reading must stay in step with that
 * converter.
 */
package com.meltarix.portal.android.mail.outboxsync.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meltarix.portal.android.mail.outboxsync.entities.OutboxAttachment;
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxAttachmentSourceType;
import com.meltarix.portal.android.mail.outboxsync.helper.OutboxConverters;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class OutboxAttachmentDao_Impl implements OutboxAttachmentDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<OutboxAttachment> __insertionAdapterOfOutboxAttachment;

    /**
     * Shared by the insert binder and getAttachmentsForMail, so the int written for a source type
     * is the one that is read back.
     */
    private final OutboxConverters __outboxConverters = new OutboxConverters();

    private final EntityDeletionOrUpdateAdapter<OutboxAttachment> __deletionAdapterOfOutboxAttachment;

    public OutboxAttachmentDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfOutboxAttachment = new EntityInsertionAdapter<OutboxAttachment>(__db) {
            @Override
            public String createQuery() {
                // The nine placeholders are positional, so bind below must fill indexes 1 to 9 in
                // exactly this column order. OR ABORT makes a constraint clash, such as a
                // duplicate id, throw instead of replacing the existing row.
                return "INSERT OR ABORT INTO `OutboxAttachment` (`id`,`mail_id`,`name`,`attachment_uri`,`source_uri`,`thumbnail_uri`,`size`,`content_type`,`source_type`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OutboxAttachment value) {
                // Nullable fields are bound as SQL NULL rather than skipped, which keeps every one
                // of the nine placeholders filled.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                // mailId is a primitive here, so it is always bound as a number and never as NULL.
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
                // The enum goes through the converter to an int, and the read path in
                // getAttachmentsForMail must use the matching converter method.
                stmt.bindLong(9, __outboxConverters.fromAttachmentSourceTypeToInt(value.getAttachmentSourceType()));
            }
        };
        this.__deletionAdapterOfOutboxAttachment = new EntityDeletionOrUpdateAdapter<OutboxAttachment>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched on id alone, so no other field of the passed entity affects
                // which row is removed.
                return "DELETE FROM `OutboxAttachment` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OutboxAttachment value) {
                // In SQL, id = NULL never matches, so an entity with no id deletes nothing and
                // adds 0 to the count.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
    }

    @Override
    public void insertAttachments(List<OutboxAttachment> attachments) {
        // Room rejects this blocking call when the thread is inside a coroutine-based transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each list element is bound and executed in turn. If one throws,
            // setTransactionSuccessful is skipped, and endTransaction in finally rolls back the
            // earlier inserts from the same list.
            __insertionAdapterOfOutboxAttachment.insert(attachments);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteAttachments(List<OutboxAttachment> attachments) {
        __db.assertNotSuspendingTransaction();
        // handleMultiple returns the summed count of affected rows. For example, three entities
        // where two have existing ids and one has a null id give 2.
        int _total = 0;
        __db.beginTransaction();
        try {
            _total += __deletionAdapterOfOutboxAttachment.handleMultiple(attachments);
            __db.setTransactionSuccessful();
            // The return value is computed before finally runs, and endTransaction then commits
            // because the transaction was marked successful.
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<OutboxAttachment> getAttachmentsForMail(long mailId) {
        final String _sql = "SELECT `OutboxAttachment`.`id` AS `id`, `OutboxAttachment`.`mail_id` AS `mail_id`, `OutboxAttachment`.`name` AS `name`, `OutboxAttachment`.`attachment_uri` AS `attachment_uri`, `OutboxAttachment`.`source_uri` AS `source_uri`, `OutboxAttachment`.`thumbnail_uri` AS `thumbnail_uri`, `OutboxAttachment`.`size` AS `size`, `OutboxAttachment`.`content_type` AS `content_type`, `OutboxAttachment`.`source_type` AS `source_type` FROM outboxattachment WHERE mail_id = ?";
        // The query object comes from Room's shared pool and must be released in finally, after
        // the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, mailId);
        __db.assertNotSuspendingTransaction();
        // false asks for the live cursor rather than a copied one, and null means no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved once, by alias, before the loop, so a missing column
            // throws at once instead of reading the wrong slot.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMailId = CursorUtil.getColumnIndexOrThrow(_cursor, "mail_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAttachmentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_uri");
            final int _cursorIndexOfSourceUri = CursorUtil.getColumnIndexOrThrow(_cursor, "source_uri");
            final int _cursorIndexOfThumbnailUri = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_uri");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
            // Sized from the row count, so no matching rows yields an empty list, never null.
            final List<OutboxAttachment> _result = new ArrayList<OutboxAttachment>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final OutboxAttachment _item;
                final Long _tmpId;
                // id and size are boxed, so NULL is checked explicitly, while the string columns
                // come back null from getString on their own.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                final long _tmpMailId;
                _tmpMailId = _cursor.getLong(_cursorIndexOfMailId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpAttachmentUri;
                _tmpAttachmentUri = _cursor.getString(_cursorIndexOfAttachmentUri);
                final String _tmpSourceUri;
                _tmpSourceUri = _cursor.getString(_cursorIndexOfSourceUri);
                final String _tmpThumbnailUri;
                _tmpThumbnailUri = _cursor.getString(_cursorIndexOfThumbnailUri);
                final Long _tmpSize;
                if (_cursor.isNull(_cursorIndexOfSize)) {
                    _tmpSize = null;
                } else {
                    _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                }
                final String _tmpContentType;
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                final OutboxAttachmentSourceType _tmpSourceType;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSourceType);
                // The stored int is turned back into the enum by the same converter that wrote it.
                _tmpSourceType = __outboxConverters.fromIntToAttachmentSourceType(_tmp);
                _item = new OutboxAttachment(_tmpId, _tmpMailId, _tmpName, _tmpAttachmentUri, _tmpSourceUri, _tmpThumbnailUri, _tmpSize, _tmpContentType, _tmpSourceType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement goes back to the pool, on both a normal
            // return and an exception.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public boolean hasAttachments(long mailId) {
        // Only whether a matching row exists and what its first column holds matter here, and the
        // other selected columns are never read.
        final String _sql = "SELECT * FROM outboxattachment WHERE mail_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, mailId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            // No matching row gives false. Otherwise the first column of the first row is read as
            // an int, and any nonzero value gives true.
            if(_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
