/*
 * Builds the change set for one calendar instance row that was synced before. It puts seven
 * entities read from the row and then applies the synced-case reminder and attendee change sets.
 * Each of these gets the text last stored in SYNC_DATA3 or SYNC_DATA4 respectively, or an empty
 * string when the column holds nothing. Each nested change set runs with version "n/a". Its commit
 * queues a Put that writes fresh state row data, computed from the same frozen row set, onto the
 * instance row.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.instances;

import android.provider.CalendarContract;

import com.meltarix.davsync.syncframework.android.SyncDecorator;
import com.meltarix.davsync.syncframework.android.calendarcontract.alarms.AndroidSyncedAlarmChangeSet;
import com.meltarix.davsync.syncframework.android.calendarcontract.alarms.rowdata.ReminderStateRowData;
import com.meltarix.davsync.syncframework.android.calendarcontract.alarms.rowsets.ReminderRowSet;
import com.meltarix.davsync.syncframework.android.calendarcontract.attendees.AndroidSyncedAttendeesChangeSet;
import com.meltarix.davsync.syncframework.android.calendarcontract.attendees.rowdata.AttendeeStateRowData;
import com.meltarix.davsync.syncframework.android.calendarcontract.attendees.rowsets.AttendeesRowSet;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites.ClassificationEntity;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites.FreeBusyEntity;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites.InstantEntity;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites.LocationEntity;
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
import org.dmfs.jems.single.combined.Backed;

/**
 * Differs from AndroidNewInstanceChangeSet by leaving out MetaDataEntity and by passing previously
 * stored SYNC_DATA3 and SYNC_DATA4 text to the nested change sets.
 */
public final class AndroidSyncedInstanceChangeSet implements ChangeSet<Instance>
{
    /**
     * Source of the entities and of the stored SYNC_DATA3 and SYNC_DATA4 values, and target of
     * both state Puts.
     */
    private final RowSnapshot<CalendarContract.Events> instanceRow;
    private final OperationsQueue queue;
    private final SyncDecorator viewFactory;


    public AndroidSyncedInstanceChangeSet(final OperationsQueue queue, final SyncDecorator viewFactory,
            final RowSnapshot<CalendarContract.Events> instanceRow)
    {
        this.queue = queue;
        this.viewFactory = viewFactory;
        this.instanceRow = instanceRow;
    }


    @Override
    public Id<Instance> id()
    {
        // Built from the row alone, just as for a new instance, so the id does not depend on
        // whether the instance was synced before.
        return new InstanceId(this.instanceRow);
    }


    /**
     * Each call builds its own frozen reminder and attendee row sets. The same object goes both to
     * a nested change set and to the state row data its callback writes.
     */
    @Override
    public TreeTransformation<Instance> treeTransformation()
    {
        // Row sets: Reminders & Attendees
        RowSet alarmRowSet = new Frozen<>(new ReminderRowSet(this.viewFactory, this.instanceRow));
        RowSet attendeeRowSet = new Frozen<>(new AttendeesRowSet(this.viewFactory, this.instanceRow));

        // SYNC_DATA3 and SYNC_DATA4 are read while the operation tree is built, not when it runs.
        // A state Put queued by a commit therefore does not alter the value already handed to a
        // nested change set. An absent column and an empty value both arrive there as "".
        return new TreeTransformation.DelegatingTreeTransformation<>(
                new CompositeOperation(
                        new PutEntityOperation<>(new StatusEntity(instanceRow)),
                        new PutEntityOperation<>(new SubjectEntity(instanceRow)),
                        new PutEntityOperation<>(new LocationEntity(instanceRow)),
                        new PutEntityOperation<>(new InstantEntity(instanceRow)),
                        new PutEntityOperation<>(new FreeBusyEntity(instanceRow)),
                        new PutEntityOperation<>(new ClassificationEntity(instanceRow)),
                        new PutEntityOperation<>(new SchedulingEntity(instanceRow)),

                new ApplyChangeSetOperation(
                        new AndroidSyncedAlarmChangeSet(alarmRowSet,
                                new Backed<>(instanceRow.values().data(CalendarContract.Events.SYNC_DATA3,
                                        AndroidSyncedInstanceChangeSet::passThroughSyncData3), "").value()),
                        "n/a",
                        new OnCommitCallback.OnCommit<>(
                                (id, version) -> queue.enqueue(
                                        new SingletonIterable<>(new Put<>(this.instanceRow, new ReminderStateRowData(alarmRowSet))))

                        )),

                new ApplyChangeSetOperation(
                        new AndroidSyncedAttendeesChangeSet(attendeeRowSet,
                                new Backed<>(instanceRow.values().data(CalendarContract.Events.SYNC_DATA4,
                                        AndroidSyncedInstanceChangeSet::passThroughSyncData4), "").value()),
                        "n/a",
                        new OnCommitCallback.OnCommit<>(
                                (id, version) -> queue.enqueue(
                                        new SingletonIterable<>(new Put<>(this.instanceRow, new AttendeeStateRowData(attendeeRowSet))))

                        ))));
    }

    /*
     * Returns the given column value unchanged.
     */
    static String passThroughSyncData3(String syncData3) throws RuntimeException
    {
        // The stored reminder state text is handed to AndroidSyncedAlarmChangeSet exactly as read
        // from the row.
        return syncData3;
    }

    /*
     * Returns the given column value unchanged.
     */
    static String passThroughSyncData4(String syncData4) throws RuntimeException
    {
        // The stored attendee state text is handed to AndroidSyncedAttendeesChangeSet exactly as
        // read from the row.
        return syncData4;
    }
}
