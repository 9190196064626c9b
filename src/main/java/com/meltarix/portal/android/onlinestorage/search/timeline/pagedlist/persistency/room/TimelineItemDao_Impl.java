/*
 * Implements TimelineItemDao on a RoomDatabase. The constructor prepares an insert adapter and a
 * shared delete statement, and each method checks that it is not inside a suspending transaction
 * before touching the database. A TimelineItem is stored flat: its id and day fill the first two
 * columns, and its TimelineResource is spread over the next eight, with all eight NULL standing
 * for a missing resource. insertAll and deleteAll commit only when all their statement work
 * succeeds, and getAll rebuilds the items row by row.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.persistency.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TimelineItemDao_Impl implements TimelineItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TimelineItem> __insertionAdapterOfTimelineItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TimelineItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimelineItem = new EntityInsertionAdapter<TimelineItem>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next autoincrement id. Any
        // other id is kept, and OR ABORT makes a duplicate id fail the insert.
        return "INSERT OR ABORT INTO `timeline_items` (`id`,`day`,`resourceId`,`name`,`mimeType`,`eTag`,`thumbnailUri`,`creationMillis`,`parentResourceId`,`description`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimelineItem value) {
        // Bind indices follow the insert's column list: 1 is id, 2 is day, and 3 to 10 are the
        // resource fields.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDay());
        final TimelineResource _tmpResource = value.getResource();
        if(_tmpResource != null) {
          stmt.bindLong(3, _tmpResource.getResourceId());
          stmt.bindString(4, _tmpResource.getName());
          stmt.bindLong(5, _tmpResource.getMimeType());
          stmt.bindString(6, _tmpResource.getETag());
          // thumbnailUri and description are the resource fields that may be null, so they are
          // bound as NULL instead of as a string.
          if (_tmpResource.getThumbnailUri() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpResource.getThumbnailUri());
          }
          stmt.bindLong(8, _tmpResource.getCreationMillis());
          stmt.bindLong(9, _tmpResource.getParentResourceId());
          if (_tmpResource.getDescription() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpResource.getDescription());
          }
        } else {
          // A missing resource writes NULL into all eight resource columns, which getAll reads
          // back as a null resource.
          for (int _i = 3; _i <= 10; _i++) {
            stmt.bindNull(_i);
          }
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM timeline_items";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<TimelineItem> items) {
    __db.assertNotSuspendingTransaction();
    // The whole list is inserted in one transaction. If any row throws, endTransaction runs
    // without setTransactionSuccessful, and none of the rows are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTimelineItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and handed back in the finally block
    // after the transaction ends, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<TimelineItem> getAll() {
    final String _sql = "SELECT * FROM timeline_items ORDER BY day DESC, creationMillis DESC";
    // The query has no arguments, hence zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, and a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "eTag");
      final int _cursorIndexOfThumbnailUri = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUri");
      final int _cursorIndexOfCreationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "creationMillis");
      final int _cursorIndexOfParentResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentResourceId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final List<TimelineItem> _result = new ArrayList<TimelineItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TimelineItem _item;
        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        final TimelineResource _tmpResource;
        // A resource is built unless all eight resource columns are NULL. Only thumbnailUri and
        // description are read back as null; the other fields are read with getLong, getInt or
        // getString.
        if (! (_cursor.isNull(_cursorIndexOfResourceId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfMimeType) && _cursor.isNull(_cursorIndexOfETag) && _cursor.isNull(_cursorIndexOfThumbnailUri) && _cursor.isNull(_cursorIndexOfCreationMillis) && _cursor.isNull(_cursorIndexOfParentResourceId) && _cursor.isNull(_cursorIndexOfDescription))) {
          _tmpResource = new TimelineResource(_cursor.getLong(_cursorIndexOfResourceId),
              _cursor.getString(_cursorIndexOfName), _cursor.getInt(_cursorIndexOfMimeType),
              _cursor.getString(_cursorIndexOfETag),
              _cursor.isNull(_cursorIndexOfThumbnailUri) ? null : _cursor.getString(_cursorIndexOfThumbnailUri),
              _cursor.getLong(_cursorIndexOfCreationMillis), _cursor.getLong(_cursorIndexOfParentResourceId),
              _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
        }  else  {
          _tmpResource = null;
        }
        // Rows arrive in the query's order, newest day first, and the list keeps that order.
        _item = new TimelineItem(_tmpId,_tmpDay,_tmpResource);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the query object are released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
