/*
 * Turns the entities put for one instance into column values of its event row, which is inserted
 * when it is new. It collects the values in a ContentValues object and the extra reminder and
 * attendee operations in a list, and both are shared with the two sub-editors. Those sub-editors
 * add their replacing operations and state columns only when they are committed, so they must
 * commit before the instance does. At commit, one batch is queued: the Put of the row comes first,
 * then the child operations, so that a new row exists before the children that refer to it.
 * Deleting the instance queues only the Delete of its row.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.instances;

import android.content.ContentValues;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.meltarix.davsync.syncframework.android.SyncDecorator;
import com.meltarix.davsync.syncframework.android.calendarcontract.alarms.rowsets.ReminderRowSet;
import com.meltarix.davsync.syncframework.android.calendarcontract.attendees.rowsets.AttendeesRowSet;
import com.meltarix.davsync.syncframework.contracts.calendars.Alarms;
import com.meltarix.davsync.syncframework.contracts.calendars.Attendees;
import com.meltarix.davsync.syncframework.contracts.calendars.Instance;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.Alarm;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.Attendee;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.Classification;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.FreeBusy;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.InstanceMetaData;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.InstantData;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.Location;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.Scheduling;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.Status;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.Subject;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeEditor;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import org.dmfs.android.contentpal.Operation;
import org.dmfs.android.contentpal.OperationsQueue;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.Table;
import org.dmfs.android.contentpal.operations.Delete;
import org.dmfs.android.contentpal.operations.Insert;
import org.dmfs.android.contentpal.operations.Put;
import org.dmfs.rfc5545.DateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import biweekly.util.Duration;


/**
 * Writes an instance into its event row (inserted when it is new) of the calendar provider: the columns of the
 * entities put, the event's location and version, and, when touched, its reminders and attendees.
 */
public final class AndroidInstanceEditor implements TreeEditor<Instance>
{
    private final SyncDecorator decorator;
    private final OperationsQueue queue;
    private final long calendarId;
    private final String eventPath;
    private final Id<Instance> id;
    /**
     * Either an existing provider row or a virtual row that the Put will insert.
     */
    private final RowSnapshot<Events> row;
    /**
     * False for a new row, which has no old reminders or attendees to delete.
     */
    private final boolean exists;
    /**
     * Column values gathered from putEntity() and the sub-editors, all written by one Put at
     * commit.
     */
    private final ContentValues values = new ContentValues();
    /**
     * Reminder and attendee deletes and inserts, queued after the row's Put.
     */
    private final List<Operation<?>> operations = new ArrayList<>();
    /**
     * When set, commit drops all gathered values and operations and deletes the row.
     */
    private boolean deleted;


    public AndroidInstanceEditor(SyncDecorator decorator, OperationsQueue queue, long calendarId, String eventPath, Id<Instance> id,
            RowSnapshot<Events> row, boolean exists)
    {
        this.decorator = decorator;
        this.queue = queue;
        this.calendarId = calendarId;
        this.eventPath = eventPath;
        this.id = id;
        this.row = row;
        this.exists = exists;
    }


    @Override
    public void delete()
    {
        deleted = true;
    }


    @Override
    public <V> void deleteEntity(Id<V> id)
    {
        throw new UnsupportedOperationException("Entities of an instance are replaced, not deleted");
    }


    @Override
    public void deleteEntity(HashId hashId)
    {
        throw new UnsupportedOperationException("Entities of an instance are replaced, not deleted");
    }


    @Override
    public <V> void putEntity(Entity<V> entity)
    {
        // Entity types not listed below are ignored.
        if (entity instanceof InstanceMetaData)
        {
            InstanceMetaData metaData = (InstanceMetaData) entity;
            values.put(Events.UID_2445, metaData.uid());
            // The instance id is written as _SYNC_ID.
            values.put(Events._SYNC_ID, id.toString());
            if (metaData.originalInstanceTime().isPresent())
            {
                // An overriding instance is linked to its series through its UID with "@master"
                // appended, plus its original start in milliseconds and an all-day flag of 1 or 0.
                values.put(Events.ORIGINAL_SYNC_ID, metaData.uid() + "@master");
                values.put(Events.ORIGINAL_INSTANCE_TIME, metaData.originalInstanceTime().value().getTimestamp());
                values.put(Events.ORIGINAL_ALL_DAY, metaData.originalInstanceTime().value().isAllDay() ? 1 : 0);
            }
        }
        else if (entity instanceof InstantData)
        {
            InstantData instant = (InstantData) entity;
            DateTime start = instant.dtStart();
            // Any RRULE or at least one RDATE makes the instance recurring.
            boolean recurring = instant.rRule().isPresent() || instant.rDates().iterator().hasNext();
            values.put(Events.DTSTART, start.getTimestamp());
            values.put(Events.ALL_DAY, start.isAllDay() ? 1 : 0);
            // All-day and floating times are stored under "UTC"; timed ones keep their zone id.
            values.put(Events.EVENT_TIMEZONE, start.isAllDay() || start.isFloating() ? "UTC" : start.getTimeZone().getID());
            // The provider takes DURATION for recurring events and DTEND for single ones. Each
            // case clears the other column.
            values.put(Events.DURATION, recurring ? instant.duration().toString() : null);
            // The end is the start plus the parsed duration: for example, a start with duration
            // PT1H gives DTEND = start + 3,600,000 ms.
            values.put(Events.DTEND, recurring ? null : start.getTimestamp() + Duration.parse(instant.duration().toString()).toMillis());
            values.put(Events.RRULE, instant.rRule().isPresent() ? instant.rRule().value().toString() : null);
            // dates() returns null when there are none, which clears the column.
            values.put(Events.EXDATE, dates(instant.exDates()));
            values.put(Events.RDATE, dates(instant.rDates()));
        }
        else if (entity instanceof Subject)
        {
            values.put(Events.TITLE, ((Subject) entity).title());
        }
        else if (entity instanceof Location)
        {
            values.put(Events.EVENT_LOCATION, ((Location) entity).location());
        }
        else if (entity instanceof Status)
        {
            // The position in the list is the provider value: TENTATIVE is 0, CONFIRMED is 1 and
            // CANCELLED is 2. Any other status gives -1 and is stored as null.
            int status = Arrays.asList("TENTATIVE", "CONFIRMED", "CANCELLED").indexOf(((Status) entity).status());
            values.put(Events.STATUS, status < 0 ? null : status);
        }
        else if (entity instanceof FreeBusy)
        {
            values.put(Events.AVAILABILITY, ((FreeBusy) entity).busy() ? Events.AVAILABILITY_BUSY : Events.AVAILABILITY_FREE);
        }
        else if (entity instanceof Classification)
        {
            // The null entry puts a missing classification at index 0. An unknown string gives -1
            // and is raised to 0. For example, "PRIVATE" is stored as 2.
            values.put(Events.ACCESS_LEVEL, Math.max(0, Arrays.asList(null, "CONFIDENTIAL", "PRIVATE", "PUBLIC").indexOf(((Classification) entity).classification())));
        }
        else if (entity instanceof Scheduling)
        {
            values.put(Events.ORGANIZER, ((Scheduling) entity).organizer());
        }
    }


    /**
     * The comma separated list of the given dates, the timed ones in UTC.
     */
    private static String dates(Iterable<DateTime> dates)
    {
        List<String> result = new ArrayList<>();
        for (DateTime date : dates)
        {
            // Timed, non-floating dates are shifted to UTC before formatting. All-day and floating
            // dates are written as they are.
            result.add((date.isAllDay() || date.isFloating() ? date : date.shiftTimeZone(DateTime.UTC)).toString());
        }
        // No dates gives null rather than an empty string.
        return result.isEmpty() ? null : String.join(",", result);
    }


    @Override
    public <V> TreeEditor<V> subtreeEditor(Id<V> id)
    {
        if (Alarms.ID.equals(id))
        {
            // Reminders are inserted into the table of the reminders view.
            Table<CalendarContract.Reminders> reminders = decorator.<CalendarContract.Reminders>view(CalendarContract.Reminders.CONTENT_URI).table();
            // Runs only if the alarms sub-tree was touched, and then replaces all of the
            // instance's reminders.
            return (TreeEditor<V>) new Items<Alarms>(alarms -> {
                List<String> state = new ArrayList<>();
                if (exists)
                {
                    // Existing reminders are deleted first, so the alarms put become the complete
                    // set.
                    for (RowSnapshot<CalendarContract.Reminders> reminder : new ReminderRowSet(decorator, row))
                    {
                        operations.add(new Delete<>(reminder));
                    }
                }
                for (Entity<?> entity : alarms)
                {
                    int minutes = ((Alarm) entity).minutes();
                    state.add(String.valueOf(minutes));
                    // Each reminder is an alert with the alarm's minutes, tied to the event row
                    // through EVENT_ID by reference data, which also works for a row inserted in
                    // the same batch.
                    operations.add(new Insert<>(reminders, (context, builder) -> row.builderWithReferenceData(context,
                            builder.withValue(CalendarContract.Reminders.MINUTES, minutes).withValue(CalendarContract.Reminders.METHOD,
                                    CalendarContract.Reminders.METHOD_ALERT), CalendarContract.Reminders.EVENT_ID)));
                }
                // Sorting the minutes as strings gives a stable state: alarms of 15 and 5 give
                // "15,5".
                Collections.sort(state);
                // HAS_ALARM is 0 when the touched set is empty, so alarms deleted on the other
                // side clear the flag.
                values.put(Events.HAS_ALARM, alarms.isEmpty() ? 0 : 1);
                // Keeps the alarm state of this sync in SYNC_DATA3.
                values.put(Events.SYNC_DATA3, String.join(",", state));
            });
        }
        if (Attendees.ID.equals(id))
        {
            Table<CalendarContract.Attendees> attendees = decorator.<CalendarContract.Attendees>view(CalendarContract.Attendees.CONTENT_URI).table();
            return (TreeEditor<V>) new Items<Attendees>(items -> {
                List<String> state = new ArrayList<>();
                // As with reminders, an existing row's attendees are deleted before the new ones
                // are inserted.
                if (exists)
                {
                    for (RowSnapshot<CalendarContract.Attendees> attendee : new AttendeesRowSet(decorator, row))
                    {
                        operations.add(new Delete<>(attendee));
                    }
                }
                for (Entity<?> entity : items)
                {
                    Attendee attendee = (Attendee) entity;
                    // The position in the list is the stored status: for example, ACCEPTED is 1
                    // and TENTATIVE is 4. NEEDS-ACTION and unknown values both give 0.
                    int status = Math.max(0, Arrays.asList("NEEDS-ACTION", "ACCEPTED", "DECLINED", "INVITED", "TENTATIVE")
                            .indexOf(attendee.participationStatus()));
                    // The same email=status form that AttendeeStateRowData builds, so the next
                    // sync compares like with like.
                    state.add(attendee.email() + "=" + status);
                    operations.add(new Insert<>(attendees, (context, builder) -> row.builderWithReferenceData(context,
                            builder.withValue(CalendarContract.Attendees.ATTENDEE_EMAIL, attendee.email())
                                    .withValue(CalendarContract.Attendees.ATTENDEE_NAME, attendee.name())
                                    .withValue(CalendarContract.Attendees.ATTENDEE_STATUS, status), CalendarContract.Attendees.EVENT_ID)));
                }
                Collections.sort(state);
                // The sorted, comma-joined state becomes the SYNC_DATA4 baseline that
                // AndroidSyncedAttendeesChangeSet checks.
                values.put(Events.SYNC_DATA4, String.join(",", state));
            });
        }
        // Only the alarms and attendees sub-trees are supported.
        throw new UnsupportedOperationException(String.format("Unsupported id %s", id));
    }


    @Override
    public void commit(String version, OnCommitCallback<Instance> callback) throws RemoteException, OperationApplicationException
    {
        if (deleted)
        {
            // A deleted instance drops every gathered value and child operation.
            queue.enqueue(Collections.singletonList(new Delete<>(row)));
        }
        else
        {
            // These are set last, so they override anything the entities put.
            values.put(Events.CALENDAR_ID, calendarId);
            values.put(Events.SYNC_DATA2, eventPath);
            values.put(Events.SYNC_DATA1, version);
            // DIRTY 0 keeps a row written from the server from being sent back as a local change.
            values.put(Events.DIRTY, 0);
            List<Operation<?>> all = new ArrayList<>();
            // The Put comes first, so a new row exists before the reminder and attendee inserts
            // that refer to it.
            all.add(new Put<>(row, (context, builder) -> builder.withValues(values)));
            all.addAll(operations);
            queue.enqueue(all);
        }
        if (callback != null)
        {
            // The callback gets this instance's id and the version.
            callback.onCommit(id, version);
        }
    }


    /**
     * The reminders or attendees of the instance: once touched, they are replaced by those put.
     */
    private static final class Items<T> implements TreeEditor<T>
    {
        /**
         * Applies the collected items to the enclosing editor's values and operations.
         */
        private final org.dmfs.jems.procedure.Procedure<List<Entity<?>>> replace;
        private final List<Entity<?>> items = new ArrayList<>();
        /**
         * Any delete or put sets this. While it is unset, commit leaves the existing rows and
         * state columns alone.
         */
        private boolean touched;


        private Items(org.dmfs.jems.procedure.Procedure<List<Entity<?>>> replace)
        {
            this.replace = replace;
        }


        @Override
        public void delete()
        {
            // Only touches the set. With nothing put afterwards, the replacement is an empty list
            // that removes every row.
            touched = true;
        }


        @Override
        public <V> void deleteEntity(Id<V> id)
        {
            // Single deletions are not tracked: every touch leads to a full replacement.
            touched = true;
        }


        @Override
        public void deleteEntity(HashId hashId)
        {
            touched = true;
        }


        @Override
        public <V> void putEntity(Entity<V> entity)
        {
            touched = true;
            // Items are kept in the order they were put, duplicates included.
            items.add(entity);
        }


        @Override
        public <V> TreeEditor<V> subtreeEditor(Id<V> id)
        {
            throw new UnsupportedOperationException("No sub trees");
        }


        @Override
        public void commit(String version, OnCommitCallback<T> callback) throws RemoteException, OperationApplicationException
        {
            if (touched)
            {
                // Must run before the enclosing instance commits, or its operations and state
                // columns miss the batch.
                replace.process(items);
            }
            if (callback != null)
            {
                // The callback gets no id, only the version.
                callback.onCommit(null, version);
            }
        }
    }
}
