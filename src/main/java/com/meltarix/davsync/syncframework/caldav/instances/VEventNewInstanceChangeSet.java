/*
 * Describes a VEVENT as a change set that builds it from scratch on the other side. Its
 * transformation first puts one entity per property, read from the event and the iCalendar's
 * timezone info, then clears and refills the Alarms and Attendees subtrees. Reminders and
 * attendees are copied into lists when treeTransformation is called, while most property entities
 * here are lambdas that read the event only when called.
 */
package com.meltarix.davsync.syncframework.caldav.instances;

import com.meltarix.davsync.syncframework.caldav.instances.entities.VEventInstantData;
import com.meltarix.davsync.syncframework.caldav.instances.entities.VEventMetaData;
import com.meltarix.davsync.syncframework.contracts.calendars.Alarms;
import com.meltarix.davsync.syncframework.contracts.calendars.Attendees;
import com.meltarix.davsync.syncframework.contracts.calendars.Instance;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.Alarm;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.Attendee;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.Classification;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.FreeBusy;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.Location;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.Scheduling;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.Status;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.Subject;
import com.meltarix.davsync.syncframework.defaults.ApplyChangeSetOperation;
import com.meltarix.davsync.syncframework.defaults.CompositeOperation;
import com.meltarix.davsync.syncframework.defaults.DelegatingChangeSet;
import com.meltarix.davsync.syncframework.defaults.InstanceId;
import com.meltarix.davsync.syncframework.defaults.PutEntityOperation;
import com.meltarix.davsync.syncframework.model.ChangeSet;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.TreeOperation;
import com.meltarix.davsync.syncframework.model.TreeTransformation;

import org.dmfs.jems.iterable.elementary.Seq;
import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.optional.elementary.Present;
import org.dmfs.jems.single.Single;

import java.util.ArrayList;
import java.util.List;

import biweekly.ICalendar;
import biweekly.component.VAlarm;
import biweekly.component.VEvent;
import biweekly.io.TimezoneInfo;


/**
 * The change set of a VEVENT that is new to the other side: all its properties, its reminders and its attendees. An
 * instance without organizer is organized by the calendar's owner.
 */
public final class VEventNewInstanceChangeSet implements ChangeSet<Instance>
{
    /**
     * Read each time treeTransformation runs, to get the timezone info.
     */
    private final Single<ICalendar> calendar;
    private final VEvent event;
    /**
     * Asked only when the Scheduling entity's organizer() is called and the event has no
     * ORGANIZER.
     */
    private final Single<String> owner;


    public VEventNewInstanceChangeSet(Single<ICalendar> calendar, VEvent event, Single<String> owner)
    {
        this.calendar = calendar;
        this.event = event;
        this.owner = owner;
    }


    @Override
    public Id<Instance> id()
    {
        return new InstanceId(event);
    }


    @Override
    public TreeTransformation<Instance> treeTransformation()
    {
        // The timezone info is always present here, taken from the iCalendar that holds the event.
        Optional<TimezoneInfo> tz = new Present<>(calendar.value().getTimezoneInfo());
        List<Entity<?>> alarms = new ArrayList<>();
        for (VAlarm alarm : event.getAlarms())
        {
            // Only triggers given as durations become reminders; a trigger set as an absolute date
            // is skipped.
            if (alarm.getTrigger() != null && alarm.getTrigger().getDuration() != null)
            {
                // Negating turns a trigger before the start into positive minutes: -PT15M is
                // -900000 ms, giving 15. Integer division drops seconds, and a trigger after the
                // start gives a negative count.
                int minutes = (int) (-alarm.getTrigger().getDuration().toMillis() / 60000);
                // Alarm is used as a functional interface; the lambda returns the minutes fixed
                // above.
                alarms.add((Alarm) () -> minutes);
            }
        }
        List<Entity<?>> attendees = new ArrayList<>();
        for (biweekly.property.Attendee attendee : event.getAttendees())
        {
            // Each attendee entity reads the biweekly property on demand, so it reflects the
            // property's state at the time its methods are called.
            attendees.add(new Attendee()
            {
                @Override
                public String email()
                {
                    return attendee.getEmail();
                }


                @Override
                public String name()
                {
                    return attendee.getCommonName();
                }


                @Override
                public String participationStatus()
                {
                    // An attendee without PARTSTAT is reported as NEEDS-ACTION.
                    return attendee.getParticipationStatus() == null ? "NEEDS-ACTION" : attendee.getParticipationStatus().getValue();
                }
            });
        }
        // Properties are put first, then the Alarms subtree and then the Attendees subtree are
        // replaced, all within one composite operation. An event with no TRANSP counts as busy.
        return new TreeTransformation.DelegatingTreeTransformation<>(new CompositeOperation(
                new PutEntityOperation<Instance>(new Seq<Entity<?>>(
                        new VEventMetaData(tz, event),
                        new VEventInstantData(tz, event),
                        (Subject) () -> event.getSummary() == null ? null : event.getSummary().getValue(),
                        (Location) () -> event.getLocation() == null ? null : event.getLocation().getValue(),
                        (Status) () -> event.getStatus() == null ? null : event.getStatus().getValue(),
                        (FreeBusy) () -> event.getTransparency() == null || event.getTransparency().isOpaque(),
                        (Classification) () -> event.getClassification() == null ? null : event.getClassification().getValue(),
                        (Scheduling) () -> event.getOrganizer() == null ? owner.value() : event.getOrganizer().getEmail())),
                new ApplyChangeSetOperation<Instance, Alarms>(replacing(Alarms.ID, alarms)),
                new ApplyChangeSetOperation<Instance, Attendees>(replacing(Attendees.ID, attendees))));
    }


    /**
     * The change set that replaces the items of a sub directory with the given ones.
     */
    private static <T> ChangeSet<T> replacing(Id<T> id, List<Entity<?>> items)
    {
        // Deleting first means the items put afterwards become the full contents, and an empty
        // list leaves the sub directory empty.
        TreeOperation<T> clear = editor -> editor.delete();
        // The id and the transformation are supplied as lambdas; the empty braces make an
        // anonymous subclass of DelegatingChangeSet.
        return new DelegatingChangeSet<T>(() -> id,
                () -> new TreeTransformation.DelegatingTreeTransformation<>(new Seq<TreeOperation<T>>(clear, new PutEntityOperation<>(items)).iterator()))
        {
        };
    }
}
