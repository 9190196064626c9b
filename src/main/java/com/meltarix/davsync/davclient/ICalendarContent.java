/*
 * Supplies an iCalendar object as a text/calendar body. The calendar is held in a Single that is
 * read only when writeTo runs, and the calendar then writes itself straight to the stream.
 */
package com.meltarix.davsync.davclient;

import biweekly.ICalendar;

import java.io.IOException;
import java.io.OutputStream;

import org.dmfs.httpessentials.types.MediaType;
import org.dmfs.httpessentials.types.StructuredMediaType;
import org.dmfs.jems.single.Single;

public final class ICalendarContent implements StreamableContent {

    private static final MediaType MEDIA_TYPE = new StructuredMediaType("text", "calendar");

    private final Single<ICalendar> iCalendar;

    public ICalendarContent(ICalendar iCalendar) {
        // Wraps a ready calendar in a Single that returns the same instance on every call.
        this(() -> iCalendar);
    }

    public ICalendarContent(Single<ICalendar> iCalendar) {
        this.iCalendar = iCalendar;
    }

    @Override
    public MediaType contentType() {
        return MEDIA_TYPE;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        ICalendar iCalendar = this.iCalendar.value();
        iCalendar.write(outputStream);
    }
}
