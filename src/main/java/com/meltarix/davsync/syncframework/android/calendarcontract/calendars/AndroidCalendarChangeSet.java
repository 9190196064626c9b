/*
 * Builds the transformation that sends the local changes of one calendar. It queries all the
 * calendar's event rows, groups them per calendar resource, and adds one tree operation for each
 * group with at least one dirty row: a delete, an update of a synced event or the creation of a
 * new one. Every operation carries a callback. Once the server has taken the change, the callback
 * queues the row updates from sent(): deleted rows are removed, and the others are stamped with
 * the returned location and ETag and marked clean.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.calendars;

import android.provider.CalendarContract.Events;

import com.meltarix.davsync.syncframework.android.SyncDecorator;
import com.meltarix.davsync.syncframework.android.calendarcontract.events.AndroidNewEventChangeSet;
import com.meltarix.davsync.syncframework.android.calendarcontract.events.AndroidSyncedEventChangeSet;
import com.meltarix.davsync.syncframework.contracts.calendars.Calendar;
import com.meltarix.davsync.syncframework.contracts.calendars.Event;
import com.meltarix.davsync.syncframework.defaults.ApplyChangeSetOperation;
import com.meltarix.davsync.syncframework.defaults.DeleteSubDirectoryOperation;
import com.meltarix.davsync.syncframework.defaults.StringId;
import com.meltarix.davsync.syncframework.model.ChangeSet;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeOperation;
import com.meltarix.davsync.syncframework.model.TreeTransformation;

import org.dmfs.android.contentpal.Operation;
import org.dmfs.android.contentpal.OperationsQueue;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.operations.Delete;
import org.dmfs.android.contentpal.operations.Put;
import org.dmfs.android.contentpal.predicates.EqArg;
import org.dmfs.android.contentpal.rowsets.QueryRowSet;
import org.dmfs.jems.single.combined.Backed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * The local changes of a calendar of the calendar provider: each event with a dirty row is sent, a new one (no
 * SYNC_DATA2) created, a synced one updated, and one whose rows are all deleted deleted. Once the server has it, the
 * event rows take its location (SYNC_DATA2) and ETag (SYNC_DATA1) and are clean; deleted rows go.
 */
public final class AndroidCalendarChangeSet implements ChangeSet<Calendar>
{
    private final SyncDecorator decorator;
    private final OperationsQueue queue;
    private final long calendarId;


    public AndroidCalendarChangeSet(SyncDecorator decorator, OperationsQueue queue, long calendarId)
    {
        this.decorator = decorator;
        this.queue = queue;
        this.calendarId = calendarId;
    }


    @Override
    public Id<Calendar> id()
    {
        return new StringId<>(Calendar.TYPE, String.valueOf(calendarId));
    }


    @Override
    public TreeTransformation<Calendar> treeTransformation()
    {
        // The LinkedHashMap keeps the groups in the order their first rows came from the query, so
        // the operations follow that order.
        Map<String, List<RowSnapshot<Events>>> events = new LinkedHashMap<>();
        for (RowSnapshot<Events> row : new QueryRowSet<>(decorator.<Events>view(Events.CONTENT_URI), AndroidCalendar.EVENT_COLUMNS,
                new EqArg<>(Events.CALENDAR_ID, calendarId)))
        {
            // Synced rows are keyed by their location and rows not yet synced by their UID, so a
            // new series and its exceptions go out as one resource.
            String key = new Backed<>(row.values().data(Events.SYNC_DATA2, v -> v), () -> row.values().data(Events.UID_2445, v -> v).value()).value();
            events.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
        }
        List<TreeOperation<Calendar>> operations = new ArrayList<>();
        for (List<RowSnapshot<Events>> rows : events.values())
        {
            // Groups with no dirty row have no local change and produce no operation.
            if (!any(rows, Events.DIRTY))
            {
                continue;
            }
            // The first row stands for the whole group. It is synced when it has a location.
            boolean synced = rows.get(0).values().data(Events.SYNC_DATA2, v -> v).isPresent();
            // The callback receives the id and ETag the commit hands over and queues the matching
            // row updates.
            OnCommitCallback<Event> sent = new OnCommitCallback.OnCommit<>((id, etag) -> queue.enqueue(sent(rows, id, etag)));
            if (all(rows, Events.DELETED))
            {
                // A synced event is deleted at its location. An unsynced one never reached the
                // server, so only its rows are removed. Every row is deleted then, so sent()
                // yields only Delete operations and never reads the null id and ETag.
                operations.add(synced
                        ? new DeleteSubDirectoryOperation<>(new StringId<>(Event.TYPE, rows.get(0).values().data(Events.SYNC_DATA2, v -> v).value()), sent)
                        : editor -> queue.enqueue(sent(rows, null, null)));
            }
            else if (synced)
            {
                // The stored ETag of the first row is sent as the version the update is based on,
                // or "" when none is stored.
                operations.add(new ApplyChangeSetOperation<>(new AndroidSyncedEventChangeSet(queue, decorator, rows),
                        new Backed<>(rows.get(0).values().data(Events.SYNC_DATA1, v -> v), "").value(), sent));
            }
            else
            {
                // A new event has no ETag yet, so its version is empty.
                operations.add(new ApplyChangeSetOperation<>(new AndroidNewEventChangeSet(queue, decorator, rows), "", sent));
            }
        }
        return new TreeTransformation.DelegatingTreeTransformation<>(operations.iterator());
    }


    /**
     * True when at least one row holds "1" in the column, a missing value counting as "0". An
     * empty list gives false.
     */
    private static boolean any(List<RowSnapshot<Events>> rows, String column)
    {
        for (RowSnapshot<Events> row : rows)
        {
            if ("1".equals(new Backed<>(row.values().data(column, v -> v), "0").value()))
            {
                return true;
            }
        }
        return false;
    }


    /**
     * True when every row holds "1". A missing value counts as "0", and an empty list gives true.
     */
    private static boolean all(List<RowSnapshot<Events>> rows, String column)
    {
        for (RowSnapshot<Events> row : rows)
        {
            if (!"1".equals(new Backed<>(row.values().data(column, v -> v), "0").value()))
            {
                return false;
            }
        }
        return true;
    }


    /**
     * The rows of a sent event: the deleted ones go, the others take its location and ETag and are clean.
     */
    private static List<Operation<?>> sent(List<RowSnapshot<Events>> rows, Id<?> id, String etag)
    {
        List<Operation<?>> operations = new ArrayList<>();
        for (RowSnapshot<Events> row : rows)
        {
            if ("1".equals(new Backed<>(row.values().data(Events.DELETED, v -> v), "0").value()))
            {
                // Rows marked deleted are removed once the server has the change.
                operations.add(new Delete<>(row));
            }
            else
            {
                // Each remaining row gets the server's location and ETag, and DIRTY is set to 0 so
                // the next run skips the group until it changes again.
                operations.add(new Put<>(row, (context, builder) -> builder.withValue(Events.SYNC_DATA2, id.toString())
                        .withValue(Events.SYNC_DATA1, etag).withValue(Events.DIRTY, 0)));
            }
        }
        return operations;
    }
}
