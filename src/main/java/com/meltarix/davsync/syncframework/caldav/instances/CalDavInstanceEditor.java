/*
 * Collects edits to one VEVENT as deferred steps and applies them only when the procedure built by
 * commit runs. putEntity turns each supported entity into a step that writes a property.
 * subtreeEditor returns editors for reminders and attendees, whose own commit appends a step that
 * replaces the whole list. commit hands the sink a Runnable that either removes the event from the
 * iCalendar or runs the steps in the order they were added, then calls the commit callback.
 * Subtree editors therefore have to commit before that Runnable runs, or their steps never run.
 */
package com.meltarix.davsync.syncframework.caldav.instances;

import com.meltarix.davsync.syncframework.caldav.instances.procedures.PutInstantData;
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
import com.meltarix.davsync.syncframework.defaults.DateTimeICalDate;
import com.meltarix.davsync.syncframework.defaults.DatetimeTimezoneAssignment;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeEditor;

import org.dmfs.jems.function.BiFunction;
import org.dmfs.jems.procedure.BiProcedure;
import org.dmfs.jems.procedure.Procedure;
import org.dmfs.jems.single.Single;

import java.util.ArrayList;
import java.util.List;

import biweekly.ICalendar;
import biweekly.component.VAlarm;
import biweekly.component.VEvent;
import biweekly.parameter.ParticipationStatus;
import biweekly.property.Organizer;
import biweekly.property.RecurrenceId;
import biweekly.property.Trigger;
import biweekly.parameter.Related;
import biweekly.util.Duration;


/**
 * Edits one VEVENT of an iCalendar: the entities put are written into it and its reminders and attendees replaced,
 * when the commit's procedure runs. The commit hands that procedure to the given sink, which runs it when the
 * iCalendar is about to be sent (or at once).
 */
public final class CalDavInstanceEditor implements TreeEditor<Instance>
{
    private final Id<Instance> id;
    /**
     * Both Singles are read only when the committed Runnable runs, not at construction;
     * calendar.value() is called again for each step.
     */
    private final Single<ICalendar> calendar;
    private final Single<VEvent> event;
    /**
     * Receives the Runnable made by commit and decides when it runs.
     */
    private final Procedure<Runnable> sink;
    /**
     * Steps are kept in the order they were put; when two steps set the same property, the later
     * one wins.
     */
    private final List<BiProcedure<ICalendar, VEvent>> procedures = new ArrayList<>();
    /**
     * When set, commit removes the event and none of the collected steps run.
     */
    private boolean deleted;


    public CalDavInstanceEditor(Id<Instance> id, Single<ICalendar> calendar, Single<VEvent> event, Procedure<Runnable> sink)
    {
        this.id = id;
        this.calendar = calendar;
        this.event = event;
        this.sink = sink;
    }


    @Override
    public void delete()
    {
        deleted = true;
    }


    @Override
    public <V> void deleteEntity(Id<V> id)
    {
        // Entities can only be overwritten by putting new ones, so deleting by id is refused.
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
        // Entity types not listed in this chain are ignored, with no step and no error.
        if (entity instanceof InstanceMetaData)
        {
            InstanceMetaData metaData = (InstanceMetaData) entity;
            procedures.add((iCalendar, vEvent) -> {
                vEvent.setUid(metaData.uid());
                if (metaData.originalInstanceTime().isPresent())
                {
                    // The original instance time becomes the RECURRENCE-ID. When it carries a time
                    // zone, that zone is registered for the property in the iCalendar's timezone
                    // info.
                    RecurrenceId recurrenceId = new RecurrenceId(new DateTimeICalDate(metaData.originalInstanceTime().value()).value());
                    vEvent.setRecurrenceId(recurrenceId);
                    DatetimeTimezoneAssignment assignment = new DatetimeTimezoneAssignment(metaData.originalInstanceTime().value());
                    if (assignment.isPresent())
                    {
                        iCalendar.getTimezoneInfo().setTimezone(recurrenceId, assignment.value());
                    }
                }
            });
        }
        else if (entity instanceof InstantData)
        {
            procedures.add(new PutInstantData((InstantData) entity));
        }
        else if (entity instanceof Subject)
        {
            procedures.add((iCalendar, vEvent) -> vEvent.setSummary(((Subject) entity).title()));
        }
        else if (entity instanceof Location)
        {
            procedures.add((iCalendar, vEvent) -> vEvent.setLocation(((Location) entity).location()));
        }
        else if (entity instanceof Status)
        {
            // A null status clears the STATUS property instead of wrapping null.
            procedures.add((iCalendar, vEvent) -> vEvent.setStatus(((Status) entity).status() == null ? null : new biweekly.property.Status(((Status) entity).status())));
        }
        else if (entity instanceof FreeBusy)
        {
            // Busy maps to opaque: setTransparency(true) marks the event transparent, so busy=true
            // writes false.
            procedures.add((iCalendar, vEvent) -> vEvent.setTransparency(!((FreeBusy) entity).busy()));
        }
        else if (entity instanceof Classification)
        {
            procedures.add((iCalendar, vEvent) -> vEvent.setClassification(((Classification) entity).classification()));
        }
        else if (entity instanceof Scheduling)
        {
            // The Organizer gets no common name, only the e-mail; a null organizer removes the
            // property.
            procedures.add((iCalendar, vEvent) -> vEvent.setOrganizer(((Scheduling) entity).organizer() == null ? null : new Organizer(null, ((Scheduling) entity).organizer())));
        }
    }


    @Override
    public <V> TreeEditor<V> subtreeEditor(Id<V> id)
    {
        // Only the Alarms and Attendees subtrees exist; any other id throws.
        if (Alarms.ID.equals(id))
        {
            return (TreeEditor<V>) new Items<Alarms>((vEvent, alarms) -> {
                // Existing VALARMs are dropped first so the list equals exactly the items put; for
                // example, puts of 15 and 60 minutes leave two display alarms.
                vEvent.getAlarms().clear();
                for (Entity<?> alarm : alarms)
                {
                    // Each reminder fires the given number of minutes before the start. For
                    // example, 15 gives a trigger of -15 minutes related to START, described as
                    // Reminder.
                    vEvent.addAlarm(VAlarm.display(new Trigger(Duration.builder().prior(true).minutes(((Alarm) alarm).minutes()).build(), Related.START), "Reminder"));
                }
                return null;
            });
        }
        if (Attendees.ID.equals(id))
        {
            return (TreeEditor<V>) new Items<Attendees>((vEvent, attendees) -> {
                vEvent.getAttendees().clear();
                for (Entity<?> entity : attendees)
                {
                    Attendee attendee = (Attendee) entity;
                    biweekly.property.Attendee property = new biweekly.property.Attendee(attendee.name(), attendee.email());
                    // The participation status string, for example ACCEPTED, is turned into
                    // biweekly's parameter value through ParticipationStatus.get.
                    property.setParticipationStatus(ParticipationStatus.get(attendee.participationStatus()));
                    vEvent.addAttendee(property);
                }
                return null;
            });
        }
        throw new UnsupportedOperationException(String.format("Unsupported id %s", id));
    }


    @Override
    public void commit(String version, OnCommitCallback<Instance> callback)
    {
        // Nothing touches the VEVENT yet. The sink decides when the Runnable runs, and the steps
        // list is read only then, so steps added later still apply.
        sink.process(() -> {
            if (deleted)
            {
                // Deletion wins over any put or subtree steps, which are skipped.
                calendar.value().getEvents().remove(event.value());
            }
            else
            {
                VEvent vEvent = event.value();
                for (BiProcedure<ICalendar, VEvent> procedure : procedures)
                {
                    procedure.process(calendar.value(), vEvent);
                }
            }
            // The callback runs after the edits. Any exception it throws is wrapped in a
            // RuntimeException, which propagates out of whatever runs the Runnable.
            if (callback != null)
            {
                try
                {
                    callback.onCommit(id, version);
                }
                catch (Exception e)
                {
                    throw new RuntimeException("Unable to execute callback", e);
                }
            }
        });
    }


    /**
     * Edits the reminders or the attendees of the VEVENT: once touched, they are replaced by the items put.
     */
    private final class Items<T> implements TreeEditor<T>
    {
        /**
         * Replaces the whole reminder or attendee list on the VEVENT with the given items.
         */
        private final BiFunction<VEvent, List<Entity<?>>, Void> replace;
        /**
         * Collects items in put order. The list itself is handed to the step, so puts made after
         * commit still reach the VEVENT.
         */
        private final List<Entity<?>> items = new ArrayList<>();
        /**
         * Any delete or put marks the list as changed. An untouched list leaves the VEVENT's items
         * as they are, while a delete with no puts clears them.
         */
        private boolean touched;


        private Items(BiFunction<VEvent, List<Entity<?>>, Void> replace)
        {
            this.replace = replace;
        }


        @Override
        public void delete()
        {
            touched = true;
        }


        @Override
        public <V> void deleteEntity(Id<V> id)
        {
            // Single items can't be removed, so any delete just forces a full replacement with the
            // items put.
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
            items.add(entity);
        }


        @Override
        public <V> TreeEditor<V> subtreeEditor(Id<V> id)
        {
            throw new UnsupportedOperationException("No sub trees");
        }


        @Override
        public void commit(String version, OnCommitCallback<T> callback)
        {
            if (touched)
            {
                // The step goes into the outer editor's procedures, so it runs only when that
                // editor's committed Runnable does.
                procedures.add((iCalendar, vEvent) -> replace.value(vEvent, items));
            }
            if (callback != null)
            {
                try
                {
                    // The callback is given a null id and the version passed in.
                    callback.onCommit(null, version);
                }
                catch (Exception e)
                {
                    throw new RuntimeException("Unable to execute callback", e);
                }
            }
        }
    }
}
