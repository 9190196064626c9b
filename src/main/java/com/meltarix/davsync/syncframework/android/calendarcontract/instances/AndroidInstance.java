/*
 * Wraps one event row as an instance that yields nothing but its InstanceId. AndroidEvent builds
 * these for its instance listing so they can be matched by id. The version, every read and
 * transactions throw UnsupportedOperationException, since the values of a synced instance are
 * written from the other side through AndroidInstanceEditor.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.instances;

import android.provider.CalendarContract.Events;

import com.meltarix.davsync.syncframework.contracts.calendars.Instance;
import com.meltarix.davsync.syncframework.defaults.InstanceId;
import com.meltarix.davsync.syncframework.model.Directory;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Transaction;
import com.meltarix.davsync.syncframework.model.TreeTransformation;
import com.meltarix.davsync.syncframework.model.Type;

import org.dmfs.android.contentpal.RowSnapshot;

import java.util.Iterator;


/**
 * An instance of a synced event of the calendar provider, known by its {@link InstanceId}; a synced instance takes
 * all values of the other side's, so nothing but its id is read.
 */
public final class AndroidInstance implements Instance
{
    /**
     * The event row; only the instance id is derived from it.
     */
    private final RowSnapshot<Events> row;


    public AndroidInstance(RowSnapshot<Events> row)
    {
        this.row = row;
    }


    @Override
    public Id<Instance> id()
    {
        // A new InstanceId is built from the row at each call.
        return new InstanceId(row);
    }


    @Override
    public String version()
    {
        // The version is kept on the event (AndroidEvent.version()), not on its instances.
        throw new UnsupportedOperationException("Instances have no version of their own");
    }


    @Override
    public <V> boolean contains(Id<V> id)
    {
        throw new UnsupportedOperationException("Instances are not read");
    }


    @Override
    public <V> Entity<V> entity(Id<V> id)
    {
        throw new UnsupportedOperationException("Instances are not read");
    }


    @Override
    public <V> Iterator<Entity<V>> entities(Type<V> type)
    {
        throw new UnsupportedOperationException("Instances are not read");
    }


    @Override
    public <V> Directory<V> directory(Id<V> id)
    {
        throw new UnsupportedOperationException("Instances are not read");
    }


    @Override
    public <V> Iterator<? extends Directory<V>> directories(Type<V> type)
    {
        throw new UnsupportedOperationException("Instances are not read");
    }


    @Override
    public Iterator<Transaction<Instance>> transactions(TreeTransformation<Instance> transformation)
    {
        // Writes go through AndroidCalendar's editor, down to AndroidInstanceEditor.
        throw new UnsupportedOperationException("Instances are changed through their calendar");
    }


    @Override
    public Iterator<Id<?>> iterator()
    {
        throw new UnsupportedOperationException("Instances are not read");
    }
}
