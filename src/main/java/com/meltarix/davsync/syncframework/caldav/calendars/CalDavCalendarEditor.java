/*
 * Provides the tree editor for one CalDAV calendar. It only hands out editors for event subtrees
 * and calls flush on the backend when committing. Deleting the calendar, deleting entities and
 * putting entities all throw UnsupportedOperationException. Event ids whose string starts with "/"
 * are treated as existing server resources and go to CalDavEventEditor. Any other id gets a
 * CalDavNewEventEditor under this calendar's URI, seeded with a new empty ICalendar, and every
 * event editor shares the same DavBackend.
 */
package com.meltarix.davsync.syncframework.caldav.calendars;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import biweekly.ICalendar;
import biweekly.io.TimezoneInfo;

import com.meltarix.davsync.syncframework.caldav.backend.DavBackend;
import com.meltarix.davsync.syncframework.caldav.events.CalDavEventEditor;
import com.meltarix.davsync.syncframework.caldav.events.CalDavNewEventEditor;
import com.meltarix.davsync.syncframework.contracts.calendars.Event;
import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeEditor;

import java.net.URI;

import org.dmfs.jems.single.elementary.Frozen;

public final class CalDavCalendarEditor<T> implements TreeEditor<T> {

    private final DavBackend backend;
    /**
     * Id of the calendar itself; its string form is used as the parent URI for new events, so it
     * must parse with URI.create.
     */
    private final Id<T> id;

    public CalDavCalendarEditor(DavBackend davBackend, Id<T> id) {
        backend = davBackend;
        this.id = id;
    }

    @Override
    public void delete() {
        throw new UnsupportedOperationException("Deleting CalDAV calendars is not supported");
    }

    @Override
    public <V> void deleteEntity(Id<V> id) {
        throw new UnsupportedOperationException("Deleting entities is not supported");
    }

    @Override
    public void deleteEntity(HashId sourceId) {
        throw new UnsupportedOperationException("Deleting entities is not supported");
    }

    @Override
    public <V> void putEntity(Entity<V> entity) {
        throw new UnsupportedOperationException("Putting entities is not supported");
    }

    @Override
    public <V> TreeEditor<V> subtreeEditor(Id<V> id) {
        // Only Event ids are accepted; any other type, such as a calendar id, fails with
        // IllegalArgumentException before any backend access.
        if (!Event.TYPE.equals(id.type())) {
            throw new IllegalArgumentException(String.format("Unsupported type %s", id.type()));
        }

        // events that already exist on the server are identified by their resource path
        if (id.toString().startsWith("/")) {
            // The id string is both the event's identity and the resource URI passed to
            // backend.resource, so it must be a valid URI path.
            return (TreeEditor<V>) new CalDavEventEditor(backend, (Id) id, new Frozen<>(backend.resource(URI.create(id.toString()))));
        }
        else {
            // The ICalendar lambda sits inside Frozen, so it is built once and reused; it gets an
            // empty TimezoneInfo and a PRODID assembled from fixed strings in the
            // "-//owner//product//EN" form.
            return (TreeEditor<V>) new CalDavNewEventEditor(URI.create(this.id.toString()), backend, (Id) id, new Frozen<>(() -> {
                ICalendar newCalendar = new ICalendar();
                newCalendar.setTimezoneInfo(new TimezoneInfo());
                newCalendar.setProductId(String.format("-//%s//%s-%s//EN", "Example Corp", "com.meltarix.davsync", "9.15.3"));
                return newCalendar;
            }));
        }
    }

    @Override
    public void commit(String version, OnCommitCallback<T> onCommitCallback) throws EditorException, RemoteException, OperationApplicationException {
        // Version and callback are ignored; the only work done here is the backend flush, which
        // covers the changes made through the event editors that share this backend.
        backend.flush();
    }
}
