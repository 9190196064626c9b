/*
 * Builds a calendar event that does not exist on the server yet and uploads it in a single create
 * request on commit. Instance editors from subtreeEditor change the shared ICalendar immediately,
 * so commit serializes whatever they produced. Deleting does nothing because nothing has been sent
 * yet.
 */
package com.meltarix.davsync.syncframework.caldav.events;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import biweekly.ICalendar;
import biweekly.component.VEvent;

import com.meltarix.davsync.davclient.DavProperties;
import com.meltarix.davsync.davclient.ICalendarContent;
import com.meltarix.davsync.davclient.http.requests.CreateForResponse;
import com.meltarix.davsync.syncframework.caldav.backend.DavBackend;
import com.meltarix.davsync.syncframework.caldav.instances.CalDavInstanceEditor;
import com.meltarix.davsync.syncframework.contracts.calendars.Event;
import com.meltarix.davsync.syncframework.contracts.calendars.Instance;
import com.meltarix.davsync.syncframework.defaults.InstanceId;
import com.meltarix.davsync.syncframework.defaults.StringId;
import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.exceptions.OutOfSyncException;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeEditor;

import java.net.URI;

import org.dmfs.httpessentials.HttpStatus;
import org.dmfs.httpessentials.exceptions.UnexpectedStatusException;
import org.dmfs.iterables.decorators.Sieved;
import org.dmfs.jems.optional.adapters.Conditional;
import org.dmfs.jems.optional.adapters.First;
import org.dmfs.jems.optional.decorators.Mapped;
import org.dmfs.jems.single.Single;
import org.dmfs.jems.single.combined.Backed;
import org.dmfs.jems.single.elementary.Frozen;

public final class CalDavNewEventEditor implements TreeEditor<Event>
{

    /**
     * Collection URI that the event id is resolved against to form the upload target.
     */
    private final URI calendarUri;
    private final DavBackend backend;
    private final Id<Event> id;
    private final Single<ICalendar> event;


    public CalDavNewEventEditor(final URI calendarUri, final DavBackend backend, final Id<Event> id, final Single<ICalendar> event)
    {
        this.calendarUri = calendarUri;
        this.backend = backend;
        this.id = id;
        this.event = event;
    }


    @Override
    public <V> void deleteEntity(final Id<V> entityId)
    {
        throw new UnsupportedOperationException("Events do not support entities");
    }


    @Override
    public void deleteEntity(final HashId hashId)
    {
        throw new UnsupportedOperationException("Events do not support entities");
    }


    @Override
    public <V> void putEntity(final Entity<V> entity)
    {
        throw new UnsupportedOperationException("Events do not support entities");
    }


    @Override
    public <V> TreeEditor<V> subtreeEditor(final Id<V> id) throws OutOfSyncException
    {
        // Only instance ids are accepted below an event; anything else is rejected.
        if (!Instance.TYPE.equals(id.type()))
        {
            throw new UnsupportedOperationException(String.format("Unsupported id %s", id));
        }
        // The matching VEvent is looked up by InstanceId in the event list, which is obtained when
        // this method runs. If none matches, one new VEvent is appended, and Frozen keeps repeated
        // lookups from adding more. Passing Runnable::run makes the instance editor's changes take
        // effect at once instead of being queued.
        return (TreeEditor<V>) new CalDavInstanceEditor(
            (Id<Instance>) id,
            this.event,
            new Backed<>(
                new First<>(
                    new Sieved<>(
                        (instance) -> new InstanceId(instance).equals(id),
                        this.event.value().getEvents())),
                new Frozen<>(
                    () -> {
                        final VEvent event = new VEvent();
                        this.event.value().addEvent(event);
                        return event;
                    })),
            Runnable::run);
    }


    /**
     * Nothing is stored remotely before commit, so there is nothing to remove.
     */
    @Override
    public void delete()
    {
        // noop
    }


    @Override
    public void commit(final String token, final OnCommitCallback<Event> callback)
        throws EditorException, RemoteException,
        OperationApplicationException
    {
        // The calendar must hold at least one VEvent; an empty one fails here before any request
        // is made.
        if (event.value().getEvents().isEmpty())
        {
            throw new IllegalStateException("Created an event without instances.");
        }

        // The target is the id resolved against calendarUri. With base /cal/home/ the id x.ics
        // gives /cal/home/x.ics, and an id starting with a slash replaces the whole path. A base
        // without a trailing slash loses its last segment: /cal/home plus x.ics gives /cal/x.ics.
        backend.request(
            calendarUri.resolve(id.toString()),
            () -> new CreateForResponse(new ICalendarContent(event)),
            full -> {
                try
                {
                    // With a null callback the response is dropped.
                    if (callback != null)
                    {
                        // A non-success response is reported to the callback as an error.
                        if (full.status().isSuccess())
                        {
                            // The created event is identified by the path the server returns. Its
                            // ETag becomes the revision only if that property came back with
                            // status OK; otherwise the empty string is used.
                            callback.onCommit(
                                new StringId<>(Event.TYPE, full.href().getPath()),
                                new Backed<>(
                                    new Mapped<>(
                                        (response) -> response.propertyValue(DavProperties.GETETAG),
                                        new Conditional<>(
                                            (response) -> HttpStatus.OK.equals(
                                                response.propertyStatus(DavProperties.GETETAG)),
                                            full)),
                                    "").value());
                        }
                        else
                        {
                            callback.onError(new UnexpectedStatusException(full.status()));
                        }
                    }
                }
                catch (Exception e)
                {
                    // Exceptions from the callback leave the handler wrapped in RuntimeException.
                    throw new RuntimeException("", e);
                }
            });
    }
}
