/*
 * Presents one calendar of the calendar provider to the sync framework as a tree whose directories
 * are events, keyed by the resource location kept in SYNC_DATA2. A single lazily run query of the
 * calendar's event rows fills the events map, and every lookup, listing and editor then reuses it.
 * Rows without a location are left out. Changes come in through transactions(), which applies each
 * operation of a transformation to one shared editor. That editor's only real work is handing out
 * an AndroidEventEditor for each event.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.calendars;

import android.provider.CalendarContract.Events;

import com.meltarix.davsync.syncframework.android.SyncDecorator;
import com.meltarix.davsync.syncframework.android.calendarcontract.events.AndroidEvent;
import com.meltarix.davsync.syncframework.android.calendarcontract.events.AndroidEventEditor;
import com.meltarix.davsync.syncframework.contracts.calendars.Calendar;
import com.meltarix.davsync.syncframework.contracts.calendars.Event;
import com.meltarix.davsync.syncframework.defaults.StringId;
import com.meltarix.davsync.syncframework.model.Directory;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.Transaction;
import com.meltarix.davsync.syncframework.model.TreeEditor;
import com.meltarix.davsync.syncframework.model.TreeTransformation;
import com.meltarix.davsync.syncframework.model.Type;

import org.dmfs.android.contentpal.OperationsQueue;
import org.dmfs.android.contentpal.Projection;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.predicates.EqArg;
import org.dmfs.android.contentpal.projections.MultiProjection;
import org.dmfs.android.contentpal.rowsets.QueryRowSet;
import org.dmfs.jems.iterator.decorators.Mapped;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;


/**
 * A calendar of the calendar provider: its synced events, each the event rows of one calendar resource (SYNC_DATA2),
 * in the order of their locations. Its rows are read once.
 */
public final class AndroidCalendar implements Calendar
{
    /**
     * The event columns the sync reads.
     */
    public static final Projection<Events> EVENT_COLUMNS = new MultiProjection<>(Events._ID, Events.CALENDAR_ID, Events.TITLE,
            Events.EVENT_LOCATION, Events.DTSTART, Events.DTEND, Events.DURATION, Events.EVENT_TIMEZONE, Events.ALL_DAY, Events.RRULE,
            Events.RDATE, Events.EXDATE, Events.ORIGINAL_SYNC_ID, Events.ORIGINAL_INSTANCE_TIME, Events.ORIGINAL_ALL_DAY, Events.UID_2445,
            Events.STATUS, Events.ACCESS_LEVEL, Events.AVAILABILITY, Events.ORGANIZER, Events._SYNC_ID, Events.SYNC_DATA1, Events.SYNC_DATA2,
            Events.SYNC_DATA3, Events.SYNC_DATA4, Events.DIRTY, Events.DELETED);

    private final SyncDecorator decorator;
    private final OperationsQueue queue;
    private final long calendarId;
    /**
     * Null until events() first runs. After that it keeps the grouped rows for the object's
     * lifetime, so provider changes made later are not seen.
     */
    private Map<String, List<RowSnapshot<Events>>> events;


    public AndroidCalendar(SyncDecorator decorator, OperationsQueue queue, long calendarId)
    {
        this.decorator = decorator;
        this.queue = queue;
        this.calendarId = calendarId;
    }


    /**
     * The rows of the synced events, by location.
     */
    private Map<String, List<RowSnapshot<Events>>> events()
    {
        if (events == null)
        {
            // The TreeMap sorts the locations, which sets the order of directories() and
            // iterator().
            events = new TreeMap<>();
            for (RowSnapshot<Events> row : new QueryRowSet<>(decorator.<Events>view(Events.CONTENT_URI), EVENT_COLUMNS,
                    new EqArg<>(Events.CALENDAR_ID, calendarId)))
            {
                // Rows with no location have not reached the server yet. AndroidCalendarChangeSet
                // sends them, and here they are skipped.
                if (row.values().data(Events.SYNC_DATA2, v -> v).isPresent())
                {
                    // Rows sharing a location, such as a series and its exception rows, end up in
                    // one list, so no list is empty.
                    events.computeIfAbsent(row.values().data(Events.SYNC_DATA2, v -> v).value(), path -> new ArrayList<>()).add(row);
                }
            }
        }
        return events;
    }


    @Override
    public Id<Calendar> id()
    {
        return new StringId<>(Calendar.TYPE, String.valueOf(calendarId));
    }


    @Override
    public String version()
    {
        // The calendar keeps no version of its own, so this is always the empty string.
        return "";
    }


    @Override
    public <V> boolean contains(Id<V> id)
    {
        // Only ids of Event.TYPE can match, and their id.toString() is looked up among the
        // locations.
        return Event.TYPE.equals(id.type()) && events().containsKey(id.toString());
    }


    /**
     * The calendar's own entities aren't kept: each is just its id.
     */
    @Override
    public <V> Entity<V> entity(Id<V> id)
    {
        return () -> id;
    }


    @Override
    public <V> Iterator<Entity<V>> entities(Type<V> type)
    {
        // The calendar holds no entities, only event directories.
        return Collections.emptyIterator();
    }


    @Override
    public <V> Directory<V> directory(Id<V> id)
    {
        // For an id whose location is not a key, the event gets null instead of a row list.
        return (Directory<V>) new AndroidEvent(id.toString(), events().get(id.toString()));
    }


    @Override
    public <V> Iterator<? extends Directory<V>> directories(Type<V> type)
    {
        List<Directory<V>> result = new ArrayList<>();
        if (Event.TYPE.equals(type))
        {
            for (Map.Entry<String, List<RowSnapshot<Events>>> event : events().entrySet())
            {
                // One AndroidEvent for each location, in the sorted key order.
                result.add((Directory<V>) new AndroidEvent(event.getKey(), event.getValue()));
            }
        }
        return result.iterator();
    }


    @Override
    public Iterator<Transaction<Calendar>> transactions(TreeTransformation<Calendar> transformation)
    {
        // A single editor serves every transaction built by this call.
        TreeEditor<Calendar> editor = new TreeEditor<Calendar>()
        {
            @Override
            public void delete()
            {
                // The calendar itself can only be edited through its events.
                throw new UnsupportedOperationException("Can't delete the calendar");
            }


            // Edits of entities at the calendar level are ignored.
            @Override
            public <V> void deleteEntity(Id<V> id)
            {
            }


            @Override
            public void deleteEntity(HashId hashId)
            {
            }


            @Override
            public <V> void putEntity(Entity<V> entity)
            {
            }


            @Override
            public <V> TreeEditor<V> subtreeEditor(Id<V> id)
            {
                // For a location that is not known, the event editor starts with an empty list, so
                // all of its instances become inserts.
                return (TreeEditor<V>) new AndroidEventEditor(decorator, queue, calendarId, id.toString(),
                        events().getOrDefault(id.toString(), Collections.emptyList()));
            }


            // Nothing is queued here; the event and instance editors queue their own operations at
            // their commits.
            @Override
            public void commit(String version, OnCommitCallback<Calendar> callback)
            {
            }
        };
        // Each transaction applies its operation to the shared editor only when run, as the mapped
        // iterator is advanced.
        return new Mapped<>(operation -> () -> operation.apply(editor), transformation);
    }


    @Override
    public Iterator<Id<?>> iterator()
    {
        List<Id<?>> ids = new ArrayList<>();
        // Ids are StringIds of Event.TYPE, in location order, matching contains() and
        // directories().
        for (String path : events().keySet())
        {
            ids.add(new StringId<>(Event.TYPE, path));
        }
        return ids.iterator();
    }
}
