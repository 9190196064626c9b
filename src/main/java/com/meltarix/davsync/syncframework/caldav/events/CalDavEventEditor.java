/*
 * Edits a calendar event that already exists on the CalDAV server by recording one pending commit
 * action and running it in commit. The event's calendar data is read lazily from the server
 * response and shared with every instance editor handed out by subtreeEditor. Those editors queue
 * their changes in a common list, which is drained just before the update request body is built.
 * delete and subtreeEditor each replace the pending action, so whichever of them is called last
 * decides what commit sends. An update answered with not found falls back to creating the data
 * under the instance id.
 */
package com.meltarix.davsync.syncframework.caldav.events;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import biweekly.ICalendar;
import biweekly.component.VEvent;

import com.meltarix.davsync.davclient.DavProperties;
import com.meltarix.davsync.davclient.ICalendarContent;
import com.meltarix.davsync.davclient.http.requests.CreateForResponse;
import com.meltarix.davsync.davclient.http.requests.UpdateForResponse;
import com.meltarix.davsync.davclient.model.webdav.Response;
import com.meltarix.davsync.syncframework.caldav.backend.DavBackend;
import com.meltarix.davsync.syncframework.caldav.instances.CalDavInstanceEditor;
import com.meltarix.davsync.syncframework.contracts.calendars.Event;
import com.meltarix.davsync.syncframework.contracts.calendars.Instance;
import com.meltarix.davsync.syncframework.defaults.Expected;
import com.meltarix.davsync.syncframework.defaults.InstanceId;
import com.meltarix.davsync.syncframework.defaults.StringId;
import com.meltarix.davsync.syncframework.exceptions.SyncError;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeEditor;
import com.meltarix.davsync.syncservice.utils.MappedSingle;

import java.io.FileNotFoundException;
import java.net.URI;
import java.util.LinkedList;
import java.util.List;

import org.dmfs.httpessentials.HttpStatus;
import org.dmfs.iterables.decorators.Sieved;
import org.dmfs.iterables.elementary.SingleIterable;
import org.dmfs.jems.iterable.decorators.Expanded;
import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.optional.adapters.Conditional;
import org.dmfs.jems.optional.adapters.First;
import org.dmfs.jems.optional.adapters.SinglePresent;
import org.dmfs.jems.optional.decorators.Mapped;
import org.dmfs.jems.optional.elementary.Absent;
import org.dmfs.jems.optional.elementary.Present;
import org.dmfs.jems.predicate.composite.AllOf;
import org.dmfs.jems.predicate.composite.Having;
import org.dmfs.jems.predicate.elementary.Equals;
import org.dmfs.jems.procedure.BiProcedure;
import org.dmfs.jems.procedure.composite.ForEach;
import org.dmfs.jems.single.Single;
import org.dmfs.jems.single.combined.Backed;
import org.dmfs.jems.single.elementary.Frozen;

public final class CalDavEventEditor implements TreeEditor<Event>
{
    /**
     * Deferred changes handed in by instance editors. They run in insertion order right before the
     * update body is built, so every queued change lands in the one serialized ICalendar.
     */
    private final List<Runnable> instanceProcedures = new LinkedList<>();

    /**
     * The action commit runs with the callback and the revision token. It stays absent until
     * delete or subtreeEditor is called; if it is still absent at commit, nothing is sent and the
     * callback is never invoked.
     */
    private Optional<BiProcedure<OnCommitCallback<Event>, String>> commitProcedure = Absent.absent();

    private final DavBackend backend;
    private final Id<Event> eventId;
    /**
     * Server response for this event; its ETag is sent with the update and later compared with the
     * commit token.
     */
    private final Single<Response> eventResponse;

    private final Single<ICalendar> iCalendar;


    public CalDavEventEditor(final DavBackend backend, final Id<Event> id, final Single<Response> eventResponse)
    {
        this.backend = backend;
        this.eventId = id;
        this.eventResponse = eventResponse;
        // Calendar data is taken only when the response's own status is NONE and the calendar-data
        // property status is OK; any other case leaves the Optional absent. Expected is given a
        // function that wraps a failure in a SyncError naming the response href. Frozen keeps the
        // first result, so the instance editors and the update body all see and change the same
        // ICalendar object.
        this.iCalendar =
            new Frozen<>(
                new Expected<>(
                    new Mapped<>(
                        (response) -> response.propertyValue(DavProperties.CALENDAR_DATA),
                        new Conditional<>(
                            new AllOf<>(
                                new Having<>(Response::status, new Equals<>(HttpStatus.NONE)),
                                new Having<>(
                                    (full) -> full.propertyStatus(DavProperties.CALENDAR_DATA), new Equals<>(HttpStatus.OK))),
                            eventResponse)),
                    throwable -> new SyncError(
                        String.format("Unable to retrieve iCalendar data from %s", eventResponse.value().href()),
                        throwable)));
    }


    @Override
    public void delete()
    {
        // Replaces any pending update with a deletion of the event's URI, passing "*" as the last
        // argument. A true result commits the event id with the placeholder revision "n/a"; false
        // reports a FileNotFoundException. Exceptions thrown by the callback are rethrown wrapped
        // in RuntimeException.
        commitProcedure =
            new Present<>(
                (callback, revision) -> backend.delete(
                    URI.create(eventId.toString()),
                    (success) -> {
                        try
                        {

                            if (success)
                            {
                                callback.onCommit(eventId, "n/a");
                            }
                            else
                            {
                                callback.onError(new FileNotFoundException("File does not exist"));
                            }
                        }
                        catch (Exception e)
                        {
                            throw new RuntimeException("Unable to execute callback", e);
                        }
                    },
                    "*"));
    }


    /**
     * Events hold no entities of their own; only instance subtrees can be edited below them.
     */
    @Override
    public <V> void deleteEntity(Id<V> entityId)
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
    public <V> TreeEditor<V> subtreeEditor(final Id<V> subTreeId)
    {
        // Only instance subtrees exist below an event. Any other id type is rejected before the
        // pending action is touched, so an earlier delete or update stays in place.
        if (!Instance.TYPE.equals(subTreeId.type()))
        {
            throw new UnsupportedOperationException(String.format("Unsupported id %s", subTreeId));
        }

        // Replaces any pending deletion with an update of the whole event. Repeated calls build
        // equivalent actions. Because all instance editors share iCalendar and instanceProcedures,
        // one request carries the edits of every instance.
        commitProcedure = new SinglePresent<>(new MappedSingle<>((iCal) ->
            (callback, revision) -> backend.request(
                    URI.create(eventId.toString()),
                    () ->
                    {
                        // Queued instance changes run here, inside the request supplier, so they
                        // are applied only when the request is built and before the ICalendar is
                        // serialized together with the original ETag.
                        new ForEach<>(instanceProcedures).process(Runnable::run);
                        return new UpdateForResponse(
                            new ICalendarContent(iCal), eventResponse.value().propertyValue(DavProperties.GETETAG));
                    },
                    (full) ->
                    {
                        // With a null callback the server's answer is ignored, including the
                        // not-found fallback below.
                        if (callback != null)
                        {
                            try
                            {
                                /*
                                 * The event was not found on the server, so the calendar data is created under the subtree id instead.
                                 */
                                if (HttpStatus.NOT_FOUND.equals(full.status()))
                                {
                                    // The fallback targets the instance id's path, not the
                                    // event's. It sends iCalendar, which through Frozen is the
                                    // same object the queued changes already modified.
                                    backend.request(URI.create(subTreeId.toString()),
                                        () -> new CreateForResponse(new ICalendarContent(iCalendar)),
                                        (newFull) ->
                                        {
                                            if (newFull.status().isSuccess())
                                            {
                                                try
                                                {
                                                    // The event is re-identified by the path the server
                                                    // reports for the created resource. Its ETag becomes
                                                    // the revision only if that property came back with
                                                    // status OK; otherwise the empty string is reported.
                                                    callback.onCommit(
                                                        new StringId<>(Event.TYPE, newFull.href().getPath()),
                                                        new Backed<>(
                                                            new Mapped<>(
                                                                (response) -> response.propertyValue(DavProperties.GETETAG),
                                                                new Conditional<>(
                                                                    (response) -> HttpStatus.OK.equals(
                                                                        response.propertyStatus(DavProperties.GETETAG)),
                                                                    newFull)),
                                                            "").value());
                                                }
                                                catch (RemoteException | OperationApplicationException e)
                                                {
                                                    throw new RuntimeException("Unable to create resource", e);
                                                }
                                            }
                                            else
                                            {
                                                try
                                                {
                                                    callback.onError(new FileNotFoundException(
                                                        String.format("Unable to create resource %s", subTreeId)));
                                                }
                                                catch (Exception e)
                                                {
                                                    throw new RuntimeException("Unable to execute callback", e);
                                                }
                                            }
                                        });
                                    // Returning skips the regular commit below, since the create
                                    // request's own handler reports the outcome.
                                    return;
                                }
                                // Any status other than not found reaches onCommit here. The new
                                // ETag is reported only when the original ETag equals the commit
                                // token and the ETag property status is OK. For example, original
                                // "a" with token "a" and status OK gives the new ETag, while token
                                // "b" gives "".
                                callback.onCommit(
                                    new StringId<>(Event.TYPE, full.href().getPath()),
                                    new Backed<>(
                                        new Mapped<>(
                                            (response) -> response.propertyValue(DavProperties.GETETAG),
                                            new Conditional<>(
                                                (response) ->
                                                    eventResponse.value().propertyValue(DavProperties.GETETAG).equals(revision)
                                                        && HttpStatus.OK.equals(
                                                        response.propertyStatus(DavProperties.GETETAG)),
                                                full)),
                                        "").value());
                            }
                            catch (Exception e)
                            {
                                throw new RuntimeException("", e);
                            }
                        }
                    }),
            iCalendar));

        // The instance editor works on the VEvent whose InstanceId equals the subtree id, searched
        // lazily in the shared calendar. If none matches, one new VEvent is appended, and Frozen
        // keeps repeated lookups from adding more. Its deferred work is queued in
        // instanceProcedures instead of running at once.
        return (TreeEditor<V>) new CalDavInstanceEditor(
            (Id<Instance>) subTreeId,
            iCalendar,
            new Backed<>(
                new First<>(
                    new Sieved<>(
                        (instance) -> new InstanceId(instance).equals(subTreeId),
                        new Expanded<>(
                            ICalendar::getEvents,
                            (Iterable<ICalendar>) new SingleIterable<>(iCalendar)))),
                new Frozen<>(
                    () -> {
                        final VEvent event = new VEvent();
                        iCalendar.value().addEvent(event);
                        return event;
                    })),
            instanceProcedures::add);
    }


    @Override
    public void commit(final String token, final OnCommitCallback<Event> callback)
    {
        // The token becomes the revision argument, which the update path compares with the
        // original ETag and the delete path ignores.
        new ForEach<>(commitProcedure).process((process) -> process.process(callback, token));
    }
}
