/*
 * Computes the operations that bring an already synced event's instance directories in line with
 * the VEvents of its iCalendar. Existing directories and VEvents are paired by id string. Matched
 * pairs become synced-instance updates, unmatched directories are deleted, and unmatched VEvents
 * become new instances. The ICalendar and the directories are read only when the resulting
 * operations are iterated.
 */
package com.meltarix.davsync.syncframework.caldav.events;

import biweekly.ICalendar;

import com.meltarix.davsync.syncframework.caldav.instances.VEventNewInstanceChangeSet;
import com.meltarix.davsync.syncframework.caldav.instances.VEventSyncedInstanceChangeSet;
import com.meltarix.davsync.syncframework.contracts.calendars.Event;
import com.meltarix.davsync.syncframework.contracts.calendars.Instance;
import com.meltarix.davsync.syncframework.defaults.ApplyChangeSetOperation;
import com.meltarix.davsync.syncframework.defaults.CompareBy;
import com.meltarix.davsync.syncframework.defaults.DeleteSubDirectoryOperation;
import com.meltarix.davsync.syncframework.defaults.InstanceId;
import com.meltarix.davsync.syncframework.defaults.StringId;
import com.meltarix.davsync.syncframework.model.ChangeSet;
import com.meltarix.davsync.syncframework.model.Directory;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.TreeTransformation;

import java.net.URI;

import org.dmfs.iterators.decorators.Serialized;
import org.dmfs.jems.comparator.decorators.By;
import org.dmfs.jems.function.elementary.DiffMap;
import org.dmfs.jems.iterable.composite.Diff;
import org.dmfs.jems.iterable.decorators.Sorted;
import org.dmfs.jems.iterator.decorators.Mapped;
import org.dmfs.jems.optional.elementary.NullSafe;
import org.dmfs.jems.single.Single;
import org.dmfs.jems.single.combined.Backed;

public final class CalDavSyncedEventChangeSet implements ChangeSet<Event>
{
    private final URI source;
    private final Single<ICalendar> event;
    private final String version;
    /**
     * The opposite side's event directory, whose Instance subdirectories are diffed against the
     * VEvents.
     */
    private final Directory<Event> opposite;
    private final Single<String> calendarOwner;


    public CalDavSyncedEventChangeSet(
        final URI source,
        final Single<ICalendar> event,
        final String version,
        final Directory<Event> opposite,
        final Single<String> calendarOwner)
    {
        this.source = source;
        this.event = event;
        this.version = version;
        this.opposite = opposite;
        this.calendarOwner = calendarOwner;
    }


    @Override
    public Id<Event> id()
    {
        return new StringId<>(Event.TYPE, source.getPath());
    }


    @Override
    public TreeTransformation<Event> treeTransformation()
    {
        return new TreeTransformation.DelegatingTreeTransformation<>(

                /*
                 * Diff the existing instance directories against the events of the iCalendar and map each result to an operation.
                 */
                new Mapped<>(
                    new DiffMap<>(
                        (directory, instance) -> new ApplyChangeSetOperation<>(
                            new VEventSyncedInstanceChangeSet(event, instance, directory, calendarOwner), version),
                        (directory) -> new DeleteSubDirectoryOperation<>(directory.id()),
                        (instance) -> new ApplyChangeSetOperation<>(
                            new VEventNewInstanceChangeSet(event, instance, calendarOwner), version)),

                    new Diff<>(
                        () -> opposite.directories(Instance.TYPE),
                        () -> new Sorted<>(
                                new By<>(
                                    (instance) -> new Backed<>(
                                        new org.dmfs.jems.optional.decorators.Mapped<>(
                                            (recurrenceId) -> recurrenceId.getValue().getTime(),
                                            new NullSafe<>(instance.getRecurrenceId())),
                                        Long.MAX_VALUE).value()),
                                this.event.value()
                                    .getEvents())
                            .iterator(),
                        new CompareBy<>((directory) -> directory.id().toString(), (instance) -> new InstanceId(instance).toString()))
                        .iterator()));
    }
}
