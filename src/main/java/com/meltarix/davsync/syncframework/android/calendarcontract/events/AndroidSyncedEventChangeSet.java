/*
 * Turns the instance rows of an event that has already been synced into a change set for that
 * event. id() takes the event id from SYNC_DATA2 of the first instance row. treeTransformation()
 * maps each instance row to one operation: rows flagged DELETED become a delete of that instance,
 * rows carrying a _SYNC_ID go through AndroidSyncedInstanceChangeSet, and the remaining rows go
 * through AndroidNewInstanceChangeSet. The queue and SyncDecorator are handed on unchanged to
 * every instance change set, so all their writes land in the same OperationsQueue.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.events;

import android.provider.CalendarContract;

import com.meltarix.davsync.syncframework.android.SyncDecorator;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.AndroidNewInstanceChangeSet;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.AndroidSyncedInstanceChangeSet;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.rowdata.Identified;
import com.meltarix.davsync.syncframework.contracts.calendars.Event;
import com.meltarix.davsync.syncframework.defaults.ApplyChangeSetOperation;
import com.meltarix.davsync.syncframework.defaults.Case;
import com.meltarix.davsync.syncframework.defaults.Default;
import com.meltarix.davsync.syncframework.defaults.DeleteSubDirectoryOperation;
import com.meltarix.davsync.syncframework.defaults.InstanceId;
import com.meltarix.davsync.syncframework.defaults.StringId;
import com.meltarix.davsync.syncframework.defaults.Switch;
import com.meltarix.davsync.syncframework.model.ChangeSet;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeTransformation;

import org.dmfs.android.contentpal.OperationsQueue;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.operations.Put;
import org.dmfs.iterables.SingletonIterable;
import org.dmfs.jems.iterator.decorators.Mapped;
import org.dmfs.jems.optional.adapters.First;
import org.dmfs.jems.single.combined.Backed;

public final class AndroidSyncedEventChangeSet implements ChangeSet<Event>
{
    /**
     * Every row of the event; operations follow the iteration order of this iterable, and only the
     * first row supplies the event id.
     */
    private final Iterable<RowSnapshot<CalendarContract.Events>> instanceRows;
    private final OperationsQueue queue;
    private final SyncDecorator viewFactory;


    /**
     * The viewDecoratorFactory argument is stored as viewFactory and passed on to each instance
     * change set.
     */
    public AndroidSyncedEventChangeSet(final OperationsQueue queue, final SyncDecorator viewDecoratorFactory,
            final Iterable<RowSnapshot<CalendarContract.Events>> instanceRows)
    {
        this.queue = queue;
        this.viewFactory = viewDecoratorFactory;
        this.instanceRows = instanceRows;
    }


    @Override
    public Id<Event> id()
    {
        // Unlike the id of a new event, no '.ics' suffix is appended, and a first row without
        // SYNC_DATA2 yields an id built from the empty string.
        return new StringId<>(Event.TYPE,
                /*
                 * The 'sync_data2' value of the first instance (or an empty string) is used as the id.
                 */
                new Backed<>(
                        /* we use the first instance to create the id */
                        new First<>(this.instanceRows).value().values()
                                .data(CalendarContract.Events.SYNC_DATA2, syncData2 -> AndroidSyncedEventChangeSet.passThroughId(
                                        syncData2)),
                        "")
                        .value());
    }

    /*
     * Returns the given column value unchanged.
     */
    static String passThroughId(String id) throws RuntimeException
    {
        return id;
    }

    /**
     * Mapped wraps the row iterator, so one operation is built per instance row as the iteration
     * proceeds.
     */
    @Override
    public TreeTransformation<Event> treeTransformation()
    {
        // A row counts as deleted only when DELETED reads exactly "1"; a missing value falls back
        // to FALSE. A deleted row that also has a _SYNC_ID meets the first two predicates, so the
        // order of the cases decides how it is handled. A synced row gets SYNC_DATA1 as its
        // version, or "" when absent. An unsynced row gets "n/a", and a Put storing the assigned
        // instance id on the row through Identified is queued only after that change set commits.
        return new TreeTransformation.DelegatingTreeTransformation<>(
                new Mapped<>(new Switch<>(
                        new Case<>(instanceRow -> new Backed<>(instanceRow.values().data(CalendarContract.Events.DELETED,
                                value -> "1".equals(value)), Boolean.FALSE).value(),
                                instanceRow -> new DeleteSubDirectoryOperation<>(new InstanceId(instanceRow))),
                        new Case<>(instanceRow -> instanceRow.values().data(CalendarContract.Events._SYNC_ID,
                                AndroidSyncedEventChangeSet::passThroughSyncId).isPresent(),
                                instanceRow -> new ApplyChangeSetOperation<>(
                                        new AndroidSyncedInstanceChangeSet(this.queue, this.viewFactory, instanceRow),
                                        new Backed<String>(
                                                instanceRow.values().data(CalendarContract.Events.SYNC_DATA1,
                                                        AndroidSyncedEventChangeSet::passThroughSyncData1),
                                                "")
                                                .value())),
                        new Default<>(instanceRow -> new ApplyChangeSetOperation<>(
                                new AndroidNewInstanceChangeSet(this.queue, this.viewFactory, instanceRow), "n/a",
                                new OnCommitCallback.OnCommit<>((instanceId, version) -> this.queue.enqueue(
                                        new SingletonIterable<>(new Put<>(instanceRow, new Identified(instanceId)))))))),
                        this.instanceRows.iterator()));
    }

    /*
     * Returns the given column value unchanged.
     */
    static String passThroughSyncId(String id) throws RuntimeException
    {
        // Used only to test whether _SYNC_ID is present; the returned text itself is discarded.
        return id;
    }

    /*
     * Returns the given column value unchanged.
     */
    static String passThroughSyncData1(String data1) throws RuntimeException
    {
        // The returned SYNC_DATA1 text becomes the version given to ApplyChangeSetOperation for a
        // synced instance.
        return data1;
    }
}
