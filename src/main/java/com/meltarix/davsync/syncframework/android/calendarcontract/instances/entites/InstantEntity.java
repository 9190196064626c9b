/*
 * Exposes the timing of a calendar event row as InstantData: start, duration, recurrence rule and
 * the exception and extra date lists. Each getter reads the wrapped row snapshot when it is
 * called, so nothing is cached.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites;

import android.provider.CalendarContract;

import com.meltarix.davsync.syncframework.contracts.calendars.entities.InstantData;
import com.meltarix.davsync.syncframework.defaults.DateTimeRowValue;
import com.meltarix.davsync.syncframework.model.Id;

import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.iterables.CsvIterable;
import org.dmfs.iterables.decorators.Sieved;
import org.dmfs.jems.iterable.decorators.Mapped;
import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.single.combined.Backed;
import org.dmfs.rfc5545.DateTime;

import biweekly.util.Duration;


/**
 * The times of an event row: DTSTART in EVENT_TIMEZONE (or all-day), DURATION (or DTEND - DTSTART), RRULE and the comma
 * separated EXDATE and RDATE lists.
 */
public final class InstantEntity implements InstantData
{
    private final RowSnapshot<CalendarContract.Events> row;


    public InstantEntity(RowSnapshot<CalendarContract.Events> row)
    {
        this.row = row;
    }


    @Override
    public DateTime dtStart()
    {
        // DateTimeRowValue turns the DTSTART column of this row into an rfc5545 DateTime.
        return new DateTimeRowValue(row, CalendarContract.Events.DTSTART).value();
    }


    @Override
    public CharSequence duration()
    {
        // A stored DURATION string is returned as is. Only when it is absent does the supplier
        // run, computing DTEND minus DTSTART in milliseconds, for example 3600000, and rendering
        // it with biweekly's Duration. That fallback needs both DTEND and DTSTART present.
        return new Backed<>(row.values().data(CalendarContract.Events.DURATION, v -> v),
                () -> Duration.fromMillis(row.values().data(CalendarContract.Events.DTEND, Long::parseLong).value()
                        - row.values().data(CalendarContract.Events.DTSTART, Long::parseLong).value()).toString()).value();
    }


    @Override
    public Optional<? extends CharSequence> rRule()
    {
        // Returns the raw RRULE text, or absent when the row has none.
        return row.values().data(CalendarContract.Events.RRULE, v -> v);
    }


    @Override
    public Iterable<DateTime> exDates()
    {
        return dates(CalendarContract.Events.EXDATE);
    }


    @Override
    public Iterable<DateTime> rDates()
    {
        return dates(CalendarContract.Events.RDATE);
    }


    private Iterable<DateTime> dates(String column)
    {
        // An absent column is backed by "", and the sieve drops empty pieces, so it yields no
        // dates rather than failing to parse. For "a,,b" only a and b reach DateTime.parse.
        // Parsing is lazy and happens during iteration.
        return new Mapped<>(DateTime::parse, new Sieved<>(date -> !date.isEmpty(), new CsvIterable(new Backed<>(row.values().data(column, v -> v), "").value(), ',')));
    }


    @Override
    public Id<InstantData> id()
    {
        // Returns the type-wide ID constant rather than a per-row id.
        return ID;
    }
}
