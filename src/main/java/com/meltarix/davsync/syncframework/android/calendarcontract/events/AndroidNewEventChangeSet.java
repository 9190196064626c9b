package com.meltarix.davsync.syncframework.android.calendarcontract.events;

import android.provider.CalendarContract;

import com.meltarix.davsync.syncframework.android.SyncDecorator;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.AndroidNewInstanceChangeSet;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.rowdata.Identified;
import com.meltarix.davsync.syncframework.contracts.calendars.Event;
import com.meltarix.davsync.syncframework.defaults.ApplyChangeSetOperation;
import com.meltarix.davsync.syncframework.defaults.StringId;
import com.meltarix.davsync.syncframework.model.ChangeSet;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeTransformation;

import org.dmfs.android.contentpal.OperationsQueue;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.operations.Put;
import org.dmfs.jems.iterable.elementary.Seq;
import org.dmfs.jems.iterator.decorators.Mapped;
import org.dmfs.jems.optional.adapters.First;
import org.dmfs.jems.single.combined.Backed;

/**
 * A {@link ChangeSet} to apply a new event.
 *
 */
public final class AndroidNewEventChangeSet implements ChangeSet<Event>
{
    /**
     * Iterated afresh by both id() and treeTransformation(), so it has to yield the same rows in
     * the same order on every pass.
     */
    private final Iterable<RowSnapshot<CalendarContract.Events>> instanceRows;
    private final OperationsQueue queue;
    private final SyncDecorator viewFactory;


    /**
     * Creates a new {@link AndroidNewEventChangeSet}
     *
     * @param queue
     *         The {@link OperationsQueue} to apply operations.
     * @param viewFactory
     *         The {@link SyncDecorator} to rule your sync.
     * @param instanceRows
     *         The instance rows of this event.
     */
    public AndroidNewEventChangeSet(final OperationsQueue queue, final SyncDecorator viewFactory,
            final Iterable<RowSnapshot<CalendarContract.Events>> instanceRows)
    {
        this.queue = queue;
        this.viewFactory = viewFactory;
        this.instanceRows = instanceRows;
    }


    @Override
    public Id<Event> id()
    {
        // Only the first row supplies the UID. The "" fallback covers a row without a UID column,
        // not an empty row list. Example: UID "abc" gives "abc.ics", and every event whose first
        // row lacks a UID shares the id ".ics".
        return new StringId<>(Event.TYPE,
                /*
                 * The iCalUID of the first instance (or an empty string) is used as the '.ics' file name.
                 */
                new Backed<>(
                        /* we use the first instance to create the event file name */
                        new First<>(this.instanceRows).value().values()
                                /* assumes 'uid2445' is used as iCalUID */
                                .data(CalendarContract.Events.UID_2445, uid -> AndroidNewEventChangeSet.passThroughUid(
                                        uid)),
                        "")
                        .value()
                        + ".ics");
    }

    /*
     * Returns the given column value unchanged.
     */
    static String passThroughUid(String uid) throws RuntimeException
    {
        // Converter for the UID column; any change here changes the event's file name.
        return uid;
    }


    @Override
    public TreeTransformation<Event> treeTransformation()
    {
        // Each instance row becomes a new-instance operation. Once that operation commits, the id
        // it was given is written back into the same row via Identified. Rows are mapped lazily
        // from a fresh iterator on each call.
        return new TreeTransformation.DelegatingTreeTransformation<>(
                new Mapped<>(instanceRow -> new ApplyChangeSetOperation<>(
                        new AndroidNewInstanceChangeSet(this.queue, this.viewFactory, instanceRow), "*",
                        new OnCommitCallback.OnCommit<>((instanceId, version) -> this.queue.enqueue(
                                new Seq<>(new Put<>(instanceRow, new Identified(instanceId)))))),
                        this.instanceRows.iterator()));
    }
}
