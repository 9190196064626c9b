package com.meltarix.davsync.syncframework.caldav.backend;

import com.meltarix.davsync.davclient.model.webdav.ArrayPropTypes;
import com.meltarix.davsync.davclient.model.webdav.Response;

import org.dmfs.iterators.SingletonIterator;

import java.net.URI;
import java.util.Iterator;


/**
 * The pages of a calendar-query REPORT of all events of a calendar, with the given properties. The query runs when
 * iterated.
 */
public final class CalendarQueryResult implements Iterable<Iterable<Response>>
{
    private final DavBackend backend;
    private final URI calendar;
    private final ArrayPropTypes propTypes;


    public CalendarQueryResult(DavBackend backend, URI calendar, ArrayPropTypes propTypes)
    {
        this.backend = backend;
        this.calendar = calendar;
        this.propTypes = propTypes;
    }


    @Override
    public Iterator<Iterable<Response>> iterator()
    {
        return new SingletonIterator<>(backend.report(calendar, "calendar-query", "<c:filter><c:comp-filter name=\"VCALENDAR\"><c:comp-filter name=\"VEVENT\"/></c:comp-filter></c:filter>", propTypes));
    }
}
