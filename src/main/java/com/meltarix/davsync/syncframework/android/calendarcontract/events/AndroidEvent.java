/*
 * Exposes the rows of one synced calendar resource as an event directory whose only children are
 * instances, one per row, each known by an InstanceId. Only ids, the version, contains() and the
 * instance listing work. All other reads and transactions throw, since events are written through
 * the editor of AndroidCalendar.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.events;

import android.provider.CalendarContract.Events;

import com.meltarix.davsync.syncframework.android.calendarcontract.instances.AndroidInstance;
import com.meltarix.davsync.syncframework.contracts.calendars.Event;
import com.meltarix.davsync.syncframework.contracts.calendars.Instance;
import com.meltarix.davsync.syncframework.defaults.InstanceId;
import com.meltarix.davsync.syncframework.defaults.StringId;
import com.meltarix.davsync.syncframework.model.Directory;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Transaction;
import com.meltarix.davsync.syncframework.model.TreeTransformation;
import com.meltarix.davsync.syncframework.model.Type;

import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.jems.single.combined.Backed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;


/**
 * A synced event of the calendar provider: the event rows of one calendar resource (SYNC_DATA2), its version the
 * resource's ETag (SYNC_DATA1). Its instances are iterated in the order of their ids.
 */
public final class AndroidEvent implements Event
{
    /**
     * The resource location, taken as the event's id.
     */
    private final String path;
    /**
     * From AndroidCalendar each list has at least one row; version() reads the first.
     */
    private final List<RowSnapshot<Events>> rows;


    public AndroidEvent(String path, List<RowSnapshot<Events>> rows)
    {
        this.path = path;
        this.rows = rows;
    }


    @Override
    public Id<Event> id()
    {
        return new StringId<>(Event.TYPE, path);
    }


    @Override
    public String version()
    {
        // The first row's ETag stands for the whole event, and a row with none gives an empty
        // string.
        return new Backed<>(rows.get(0).values().data(Events.SYNC_DATA1, v -> v), "").value();
    }


    @Override
    public <V> Iterator<? extends Directory<V>> directories(Type<V> type)
    {
        List<Directory<V>> instances = new ArrayList<>();
        if (Instance.TYPE.equals(type))
        {
            for (RowSnapshot<Events> row : rows)
            {
                instances.add((Directory<V>) new AndroidInstance(row));
            }
            // Sorting by the id string makes the order independent of the query order.
            instances.sort(Comparator.comparing(instance -> instance.id().toString()));
        }
        return instances.iterator();
    }


    @Override
    public <V> boolean contains(Id<V> id)
    {
        for (RowSnapshot<Events> row : rows)
        {
            // Matches by equality of the InstanceId built from each row.
            if (new InstanceId(row).equals(id))
            {
                return true;
            }
        }
        return false;
    }


    @Override
    public <V> Entity<V> entity(Id<V> id)
    {
        throw new UnsupportedOperationException("Events do not support entities");
    }


    @Override
    public <V> Iterator<Entity<V>> entities(Type<V> type)
    {
        throw new UnsupportedOperationException("Events do not support entities");
    }


    @Override
    public <V> Directory<V> directory(Id<V> id)
    {
        throw new UnsupportedOperationException("Instances are iterated, not looked up");
    }


    @Override
    public Iterator<Transaction<Event>> transactions(TreeTransformation<Event> transformation)
    {
        throw new UnsupportedOperationException("Events are changed through their calendar");
    }


    @Override
    public Iterator<Id<?>> iterator()
    {
        // Ids come in row order, unsorted unlike directories().
        List<Id<?>> ids = new ArrayList<>();
        for (RowSnapshot<Events> row : rows)
        {
            ids.add(new InstanceId(row));
        }
        return ids.iterator();
    }
}
