/*
 * Edits one event, the event rows of a single resource location. An edit of an instance goes to an
 * AndroidInstanceEditor bound to the matching row, or to a row yet to be inserted. Deleting the
 * event removes all of its rows when it is committed. Entity edits on the event itself throw,
 * since an event holds only instances.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.events;

import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.CalendarContract.Events;

import com.meltarix.davsync.syncframework.android.SyncDecorator;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.AndroidInstanceEditor;
import com.meltarix.davsync.syncframework.contracts.calendars.Event;
import com.meltarix.davsync.syncframework.contracts.calendars.Instance;
import com.meltarix.davsync.syncframework.defaults.InstanceId;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeEditor;

import org.dmfs.android.contentpal.OperationsQueue;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.operations.Delete;
import org.dmfs.android.contentpal.rowsnapshots.VirtualRowSnapshot;
import org.dmfs.jems.iterable.decorators.Mapped;

import java.util.List;


/**
 * Edits the event rows of one event (one calendar resource) of the calendar provider: its instances, or all of it.
 */
public final class AndroidEventEditor implements TreeEditor<Event>
{
    private final SyncDecorator decorator;
    private final OperationsQueue queue;
    private final long calendarId;
    private final String path;
    /**
     * Empty for an event that is not in the provider yet.
     */
    private final List<RowSnapshot<Events>> rows;
    /**
     * Set by delete() and read only at commit, so nothing is queued before that.
     */
    private boolean deleted;


    public AndroidEventEditor(SyncDecorator decorator, OperationsQueue queue, long calendarId, String path, List<RowSnapshot<Events>> rows)
    {
        this.decorator = decorator;
        this.queue = queue;
        this.calendarId = calendarId;
        this.path = path;
        this.rows = rows;
    }


    @Override
    public void delete()
    {
        deleted = true;
    }


    @Override
    public <V> void deleteEntity(Id<V> id)
    {
        throw new UnsupportedOperationException("Events do not support entities");
    }


    @Override
    public void deleteEntity(HashId hashId)
    {
        throw new UnsupportedOperationException("Events do not support entities");
    }


    @Override
    public <V> void putEntity(Entity<V> entity)
    {
        throw new UnsupportedOperationException("Events do not support entities");
    }


    @Override
    public <V> TreeEditor<V> subtreeEditor(Id<V> id)
    {
        for (RowSnapshot<Events> row : rows)
        {
            if (new InstanceId(row).equals(id))
            {
                // With an existing row, exists is true, and the instance editor deletes the row's
                // old reminders and attendees before adding the new ones.
                return (TreeEditor<V>) new AndroidInstanceEditor(decorator, queue, calendarId, path, (Id<Instance>) id, row, true);
            }
        }
        // With no match, the editor writes to a VirtualRowSnapshot on the events table, which the
        // instance editor's Put inserts. Here exists is false, so no old child rows are looked up.
        // Each call for an unknown id gets its own new row.
        return (TreeEditor<V>) new AndroidInstanceEditor(decorator, queue, calendarId, path, (Id<Instance>) id,
                new VirtualRowSnapshot<>(decorator.<Events>view(Events.CONTENT_URI).table()), false);
    }


    @Override
    public void commit(String version, OnCommitCallback<Event> callback) throws RemoteException, OperationApplicationException
    {
        if (deleted)
        {
            // One Delete for each row, queued together as a single batch.
            queue.enqueue(new Mapped<>(Delete::new, rows));
        }
        if (callback != null)
        {
            // The callback gets no id, only the version.
            callback.onCommit(null, version);
        }
    }
}
