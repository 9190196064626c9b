/*
 * Reads a time field from a calendar event row and turns it into an rfc5545 DateTime, choosing
 * either an all-day date or a zoned time from the row's all-day flag.
 */
package com.meltarix.davsync.syncframework.defaults;

import android.provider.CalendarContract.Events;

import java.util.NoSuchElementException;
import java.util.TimeZone;

import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.jems.single.Single;
import org.dmfs.jems.single.combined.Backed;
import org.dmfs.rfc5545.DateTime;

/**
 * A {@link Single<DateTime>} that is backed by a {@link RowSnapshot}.
 *
 * A {@link DateTime} represents the time of a field plus the timezone, if required.
 */
public final class DateTimeRowValue implements Single<DateTime>
{
    private final String field;
    private final String allDayField;
    private final RowSnapshot<Events> row;

    public DateTimeRowValue(RowSnapshot<Events> row, String field)
    {
        this(row, field, Events.ALL_DAY);
    }

    public DateTimeRowValue(RowSnapshot<Events> row, String field, String allDayField)
    {
        this.row = row;
        this.field = field;
        this.allDayField = allDayField;
    }

    @Override
    public DateTime value() throws NoSuchElementException
    {
        // The all-day field is read as a string, and only exactly "1" counts as all-day; an absent
        // value makes value() throw NoSuchElementException.
        String allDay = row.values().data(allDayField, String::valueOf).value();
        // All-day values are built without a timezone and then reduced to a date by toAllDay.
        return "1".equals(allDay) ?
                new DateTime(null, row.values().data(field, Long::parseLong).value()).toAllDay()
                : new DateTime(
                new Backed<>(row.values().data(Events.EVENT_TIMEZONE, TimeZone::getTimeZone), DateTime.UTC).value(),
                row.values().data(field, Long::parseLong).value());
    }
}
