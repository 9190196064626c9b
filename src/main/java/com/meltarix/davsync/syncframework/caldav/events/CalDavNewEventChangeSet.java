/*
 * Turns a newly discovered calendar resource into a change set with one new-instance operation per
 * VEvent in its iCalendar, each applied with the resource version and the calendar owner.
 */
package com.meltarix.davsync.syncframework.caldav.events;

import biweekly.ICalendar;

import com.meltarix.davsync.syncframework.caldav.instances.VEventNewInstanceChangeSet;
import com.meltarix.davsync.syncframework.contracts.calendars.Event;
import com.meltarix.davsync.syncframework.defaults.ApplyChangeSetOperation;
import com.meltarix.davsync.syncframework.defaults.StringId;
import com.meltarix.davsync.syncframework.model.ChangeSet;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.TreeTransformation;
import com.meltarix.davsync.syncservice.utils.MappedSingle;

import java.net.URI;
import java.util.Iterator;

import org.dmfs.iterators.AbstractBaseIterator;
import org.dmfs.jems.iterator.decorators.Mapped;
import org.dmfs.jems.single.Single;
import org.dmfs.jems.single.elementary.Frozen;

public final class CalDavNewEventChangeSet implements ChangeSet<Event>
{
    private final URI source;
    private final Single<ICalendar> event;
    private final String version;
    private final Single<String> calendarOwner;


    public CalDavNewEventChangeSet(URI source, Single<ICalendar> event, String version, Single<String> calendarOwner)
    {
        this.source = source;
        this.event = event;
        this.version = version;
        this.calendarOwner = calendarOwner;
    }


    @Override
    public Id<Event> id()
    {
        // The id is the path of the source URI, so URIs that differ only in host or query give the
        // same id.
        return new StringId<>(Event.TYPE, source.getPath());
    }


    @Override
    public TreeTransformation<Event> treeTransformation()
    {
        // The VEvents are read through a lazy iterator, so the ICalendar is not obtained until the
        // transformation is first iterated. Each VEvent then becomes an operation that applies a
        // new-instance change set.
        return new TreeTransformation.DelegatingTreeTransformation<>(
            new Mapped<>(
                (instanceEvent) -> new ApplyChangeSetOperation<>(
                    new VEventNewInstanceChangeSet(event, instanceEvent, calendarOwner), version),
                new LazyIterator<>(new MappedSingle<biweekly.ICalendar, Iterator<biweekly.component.VEvent>>((calendar) -> calendar.getEvents().iterator(), event))));
    }

    /**
     * Iterator that defers obtaining its delegate until the first hasNext or next call.
     */
    private static final class LazyIterator<T> extends AbstractBaseIterator<T>
    {
        private final Single<Iterator<T>> delegate;

        private LazyIterator(Single<Iterator<T>> delegate)
        {
            // Frozen keeps the first iterator. Without it, every hasNext would obtain a fresh
            // iterator at the start of the event list, and iteration would never advance.
            this.delegate = new Frozen<>(delegate);
        }

        /**
         * @see Iterator#hasNext()
         */
        @Override
        public boolean hasNext()
        {
            return delegate.value().hasNext();
        }

        /**
         * @see Iterator#next()
         */
        @Override
        public T next()
        {
            return delegate.value().next();
        }
    }


}
