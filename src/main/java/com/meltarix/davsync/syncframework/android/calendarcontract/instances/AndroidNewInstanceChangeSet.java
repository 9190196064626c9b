/*
 * Builds the change set for one calendar instance row that has no sync state yet. Its id comes
 * from InstanceId over the row. Its tree transformation is a single CompositeOperation that first
 * puts eight entities read from the row and then applies two nested change sets, one for the row's
 * reminders and one for its attendees. Each nested change set runs with version "n/a". When it
 * commits, a Put is queued on the same instance row, storing state row data computed from the row
 * set that change set was given.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.instances;

import android.provider.CalendarContract;

import com.meltarix.davsync.syncframework.android.SyncDecorator;
import com.meltarix.davsync.syncframework.android.calendarcontract.alarms.AndroidNewAlarmChangeSet;
import com.meltarix.davsync.syncframework.android.calendarcontract.alarms.rowdata.ReminderStateRowData;
import com.meltarix.davsync.syncframework.android.calendarcontract.alarms.rowsets.ReminderRowSet;
import com.meltarix.davsync.syncframework.android.calendarcontract.attendees.AndroidNewAttendeesChangeSet;
import com.meltarix.davsync.syncframework.android.calendarcontract.attendees.rowdata.AttendeeStateRowData;
import com.meltarix.davsync.syncframework.android.calendarcontract.attendees.rowsets.AttendeesRowSet;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites.ClassificationEntity;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites.FreeBusyEntity;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites.InstantEntity;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites.LocationEntity;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites.MetaDataEntity;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites.SchedulingEntity;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites.StatusEntity;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites.SubjectEntity;
import com.meltarix.davsync.syncframework.contracts.calendars.Instance;
import com.meltarix.davsync.syncframework.defaults.ApplyChangeSetOperation;
import com.meltarix.davsync.syncframework.defaults.CompositeOperation;
import com.meltarix.davsync.syncframework.defaults.InstanceId;
import com.meltarix.davsync.syncframework.defaults.PutEntityOperation;
import com.meltarix.davsync.syncframework.model.ChangeSet;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeTransformation;

import org.dmfs.android.contentpal.OperationsQueue;
import org.dmfs.android.contentpal.RowSet;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.operations.Put;
import org.dmfs.android.contentpal.rowsets.Frozen;
import org.dmfs.iterables.SingletonIterable;

/**
 * Sync the instance attributes from an instance which hasn't been synced yet.
 *
 */
public final class AndroidNewInstanceChangeSet implements ChangeSet<Instance>
{
    /**
     * The Events row that every entity is read from and that both state Puts are written back to.
     */
    private final RowSnapshot<CalendarContract.Events> instanceRow;

    /**
     * Receives the reminder and attendee state Puts queued by the commit callbacks.
     */
    private final OperationsQueue queue;
    /**
     * Used to build the reminder and attendee row sets for this instance.
     */
    private final SyncDecorator viewFactory;


    /**
     * Creates an {@link AndroidNewInstanceChangeSet}
     *
     * @param queue
     *         The {@link OperationsQueue} to apply operations.
     * @param viewFactory
     *         The {@link SyncDecorator} to rule your sync.
     * @param instanceRow
     *         The row of the instance.
     */
    public AndroidNewInstanceChangeSet(final OperationsQueue queue, final SyncDecorator viewFactory,
            final RowSnapshot<CalendarContract.Events> instanceRow)
    {
        this.queue = queue;
        this.viewFactory = viewFactory;
        this.instanceRow = instanceRow;
    }


    @Override
    public Id<Instance> id()
    {
        return new InstanceId(this.instanceRow);
    }


    /**
     * A new pair of row sets is built on every call, so separate tree transformations do not share
     * reminder or attendee rows.
     */
    @Override
    public TreeTransformation<Instance> treeTransformation()
    {
        // Row sets: Reminders & Attendees
        RowSet alarmRowSet = new Frozen<>(new ReminderRowSet(this.viewFactory, this.instanceRow));
        // Each Frozen row set is one object shared by a nested change set and the state row data
        // its commit callback writes. The state put on the instance row is therefore computed from
        // the same row set the change set processed.
        RowSet attendeeRowSet = new Frozen<>(new AttendeesRowSet(this.viewFactory, this.instanceRow));

        // The entity puts are listed before the two nested change sets, and MetaDataEntity is
        // included here, which the synced variant leaves out. The commit callbacks ignore the id
        // and version they receive; they only queue a state Put for this.instanceRow.
        return new TreeTransformation.DelegatingTreeTransformation<>(
                new CompositeOperation(
                        new PutEntityOperation<>(new MetaDataEntity(instanceRow)),
                        new PutEntityOperation<>(new StatusEntity(instanceRow)),
                        new PutEntityOperation<>(new SubjectEntity(instanceRow)),
                        new PutEntityOperation<>(new LocationEntity(instanceRow)),
                        new PutEntityOperation<>(new InstantEntity(instanceRow)),
                        new PutEntityOperation<>(new FreeBusyEntity(instanceRow)),
                        new PutEntityOperation<>(new ClassificationEntity(instanceRow)),
                        new PutEntityOperation<>(new SchedulingEntity(instanceRow)),

                new ApplyChangeSetOperation(
                        new AndroidNewAlarmChangeSet(alarmRowSet), "n/a",
                        new OnCommitCallback.OnCommit<>(
                                (id, version) -> queue.enqueue(
                                        new SingletonIterable<>(new Put<>(this.instanceRow, new ReminderStateRowData(alarmRowSet)))))
                ),
                new ApplyChangeSetOperation(
                        new AndroidNewAttendeesChangeSet(attendeeRowSet), "n/a",
                        new OnCommitCallback.OnCommit<>(
                                (id, version) -> queue.enqueue(
                                        new SingletonIterable<>(new Put<>(this.instanceRow, new AttendeeStateRowData(attendeeRowSet)))))
                )));
    }
}
