/*
 * Builds the change set that brings the local copy of one CalDAV calendar (the opposite directory)
 * in line with the server. Its tree transformation first updates the calendar entity and owner
 * entity from the server response. It then runs a calendar query for content type and ETag, keeps
 * only successful text/calendar results, and diffs them against the local event directories,
 * matching local id strings to href paths. Each match becomes an update when the ETags differ, a
 * local-only event becomes a deletion, and a server-only event becomes a new event. These
 * per-event operations are grouped into chunks of 100 and run one after another after the calendar
 * update.
 */
package com.meltarix.davsync.syncframework.caldav.calendars;

import android.text.TextUtils;

import biweekly.ICalendar;

import com.meltarix.davsync.davclient.DavProperties;
import com.meltarix.davsync.davclient.model.webdav.ArrayPropTypes;
import com.meltarix.davsync.davclient.model.webdav.Expanded;
import com.meltarix.davsync.davclient.model.webdav.Response;
import com.meltarix.davsync.syncframework.caldav.backend.CalendarQueryResult;
import com.meltarix.davsync.syncframework.caldav.backend.DavBackend;
import com.meltarix.davsync.syncframework.caldav.calendars.entities.CalDavCalendarOwnerEntity;
import com.meltarix.davsync.syncframework.caldav.calendars.entities.CalDavResponseCalendarEntity;
import com.meltarix.davsync.syncframework.caldav.events.CalDavNewEventChangeSet;
import com.meltarix.davsync.syncframework.caldav.events.CalDavSyncedEventChangeSet;
import com.meltarix.davsync.syncframework.contracts.calendars.Calendar;
import com.meltarix.davsync.syncframework.contracts.calendars.Event;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.CalendarEntity;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.CalendarOwnerEntity;
import com.meltarix.davsync.syncframework.defaults.ApplyChangeSetOperation;
import com.meltarix.davsync.syncframework.defaults.CompareBy;
import com.meltarix.davsync.syncframework.defaults.CompositeOperation;
import com.meltarix.davsync.syncframework.defaults.DeleteSubDirectoryOperation;
import com.meltarix.davsync.syncframework.defaults.FirstOwner;
import com.meltarix.davsync.syncframework.defaults.NoOpTreeOperation;
import com.meltarix.davsync.syncframework.defaults.StringId;
import com.meltarix.davsync.syncframework.defaults.UpdateOperation;
import com.meltarix.davsync.syncframework.exceptions.SyncError;
import com.meltarix.davsync.syncframework.model.ChangeSet;
import com.meltarix.davsync.syncframework.model.Directory;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.TreeOperation;
import com.meltarix.davsync.syncframework.model.TreeTransformation;
import com.meltarix.davsync.syncservice.utils.MappedSingle;

import java.net.URI;
import java.util.Iterator;

import org.dmfs.httpessentials.HttpStatus;
import org.dmfs.httpessentials.types.StringMediaType;
import org.dmfs.iterables.decorators.Sieved;
import org.dmfs.iterators.SingletonIterator;
import org.dmfs.iterators.decorators.Serialized;
import org.dmfs.jems.comparator.decorators.By;
import org.dmfs.jems.function.BiFunction;
import org.dmfs.jems.function.Function;
import org.dmfs.jems.function.elementary.DiffMap;
import org.dmfs.jems.iterable.composite.Diff;
import org.dmfs.jems.iterable.decorators.Sorted;
import org.dmfs.jems.iterator.decorators.Chunked;
import org.dmfs.jems.iterator.decorators.Mapped;
import org.dmfs.jems.predicate.Predicate;
import org.dmfs.jems.single.elementary.Frozen;

import timber.log.Timber;

public final class CalDavSyncedCalendarChangeSet implements ChangeSet<Calendar> {

    private final DavBackend backend;
    /**
     * Multistatus response describing the calendar; its href path gives this change set's id and
     * the collection to query.
     */
    private final Response calendarResponse;
    /**
     * Local calendar directory whose entities and event subdirectories are updated.
     */
    private final Directory<Calendar> opposite;
    /**
     * Owner entity written to the calendar and also wrapped in FirstOwner for each synced or new
     * event.
     */
    private final CalDavCalendarOwnerEntity ownerAccounts;

    public CalDavSyncedCalendarChangeSet(DavBackend backend, Response calendar, Directory<Calendar> oppositeDirectory, CalDavCalendarOwnerEntity ownerAccounts) {
        this.backend = backend;
        calendarResponse = calendar;
        this.opposite = oppositeDirectory;
        this.ownerAccounts = ownerAccounts;
    }

    @Override
    public Id<Calendar> id() {
        // The id is the href path only, without scheme or host, the same form the local side keys
        // calendars by.
        return new StringId<>(Calendar.TYPE, calendarResponse.href().getPath());
    }

    @Override
    public TreeTransformation<Calendar> treeTransformation() {
        try {
            // first update the calendar itself, then diff the local events against the remote ones in chunks
            Serialized serialized = new Serialized(
                    new SingletonIterator(
                            new CompositeOperation(
                                    new UpdateOperation<>(opposite.entity(CalendarEntity.ID), new CalDavResponseCalendarEntity(calendarResponse)),
                                    new UpdateOperation<>(opposite.entity(CalendarOwnerEntity.ID), ownerAccounts))),

                    new Serialized(
                            new Mapped((Function<Iterable, Iterator>) Iterable::iterator,
                                    new Chunked(100,
                                            new Mapped(new DiffMap<>(

                                                    (BiFunction<Directory, Response, TreeOperation>) (oppositeDirectory, response) -> {
                                                        // Logs the local version next to the server ETag for
                                                        // each event path that exists on both sides.
                                                        Timber.d("Comparing %s (%s) and %s (%s)", oppositeDirectory.id(), oppositeDirectory.version(), response.href().getPath(), response.propertyValue(DavProperties.GETETAG));
                                                        // the server may report the stored ETag as a weak one
                                                        if (!TextUtils.equals(oppositeDirectory.version(), response.propertyValue(DavProperties.GETETAG)) && !TextUtils.equals(oppositeDirectory.version(), "W/" + response.propertyValue(DavProperties.GETETAG))) {
                                                            // Example: local version "W/\"7\"" and server ETag
                                                            // "\"7\"" match the second test, so nothing happens;
                                                            // local "\"6\"" against "\"7\"" fails both tests and
                                                            // applies the event change set. The calendar data
                                                            // comes from a separate backend.resource request for
                                                            // the href, and the server ETag becomes the new
                                                            // local version.
                                                            return new ApplyChangeSetOperation<>(new CalDavSyncedEventChangeSet(response.href(), new Frozen<>(new MappedSingle<>(r -> (ICalendar) r.propertyValue(DavProperties.CALENDAR_DATA), backend.resource(response.href()))), response.propertyValue(DavProperties.GETETAG), oppositeDirectory, new FirstOwner(ownerAccounts)),
                                                                    response.propertyValue(DavProperties.GETETAG));
                                                        } else {
                                                            Timber.d("No remote changes");
                                                            // ETag unchanged either way, so the local event is
                                                            // left as it is.
                                                            return new NoOpTreeOperation<>();
                                                        }
                                                    },
                                                    (Function<Directory, TreeOperation>) oppositeDirectory -> {
                                                        // Reached for any local event with no matching kept
                                                        // response, which includes events whose response was
                                                        // filtered out by the status or content-type check.
                                                        Timber.d("Removing %s", oppositeDirectory.id());
                                                        // Removes the whole local event subdirectory with
                                                        // that id.
                                                        return new DeleteSubDirectoryOperation<>(oppositeDirectory.id());
                                                    },
                                                    (Function<Response, TreeOperation>) response -> new ApplyChangeSetOperation<>(new CalDavNewEventChangeSet(response.href(), new Frozen<>(new MappedSingle<>(r -> (ICalendar) r.propertyValue(DavProperties.CALENDAR_DATA), backend.resource(response.href()))), response.propertyValue(DavProperties.GETETAG), new FirstOwner(ownerAccounts)),
                                                            response.propertyValue(DavProperties.GETETAG))),

                                                    new Diff(new Sorted(new By<>((Function<Directory, String>) d -> d.id().toString()), () -> opposite.directories(Event.TYPE)), new Sorted(new By<>((Function<Response, URI>) Response::href), new Sieved<>(

                                                            // only calendar resources that were returned successfully with content type and ETag
                                                            (Predicate<Response>) response -> (HttpStatus.NONE.equals(response.status()) && HttpStatus.OK.equals(response.propertyStatus(DavProperties.CONTENT_TYPE))
                                                                    && HttpStatus.OK.equals(response.propertyStatus(DavProperties.GETETAG)) &&
                                                                    new StringMediaType("text/calendar").equals(response.propertyValue(DavProperties.CONTENT_TYPE))),
                                                            () -> new Expanded(new CalendarQueryResult(backend, calendarResponse.href(), new ArrayPropTypes(DavProperties.CONTENT_TYPE, DavProperties.GETETAG)).iterator())
                                                    )),
                                                            new CompareBy<>((Function<Directory, String>) d -> d.id().toString(), (Function<Response, String>) response -> response.href().getPath())).iterator()
                                            )))));
            // The serialized iterator yields the calendar update first, then the chunked event
            // operations in sorted diff order.
            return new TreeTransformation.DelegatingTreeTransformation<>(serialized);
        } catch (SyncError e) {
            // A SyncError raised while setting up the diff skips event syncing for this calendar;
            // the error is logged and the sync goes on.
            Timber.e(e, "Unable to sync calendar %s. Skipping it for now.", calendarResponse.href());
            // Even when events are skipped, the calendar and owner entities are still updated from
            // the response already held.
            return new TreeTransformation.DelegatingTreeTransformation<>(new CompositeOperation(
                    new UpdateOperation<>(opposite.entity(CalendarEntity.ID), new CalDavResponseCalendarEntity(calendarResponse)),
                    new UpdateOperation<>(opposite.entity(CalendarOwnerEntity.ID), ownerAccounts)));
        }
    }
}
