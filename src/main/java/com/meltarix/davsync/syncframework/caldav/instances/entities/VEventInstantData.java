/*
 * Reads the timing of a VEVENT and hands it on in the forms InstantData asks for. DTSTART and the
 * EXDATE and RDATE values become rfc5545 DateTimes, while the duration and recurrence rule become
 * iCalendar text. Each date goes through dateTime, which looks up the time zone of its own
 * property in the optional TimezoneInfo. Nothing is cached, so every call reads the event afresh.
 */
package com.meltarix.davsync.syncframework.caldav.instances.entities;

import com.meltarix.davsync.syncframework.contracts.calendars.entities.InstantData;
import com.meltarix.davsync.syncframework.defaults.DateTimeValue;
import com.meltarix.davsync.syncframework.defaults.NullSafeMapped;
import com.meltarix.davsync.syncframework.model.Id;

import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.optional.elementary.Absent;
import org.dmfs.jems.optional.elementary.Present;
import org.dmfs.rfc5545.DateTime;

import java.util.ArrayList;
import java.util.List;

import biweekly.ICalVersion;
import biweekly.io.TimezoneInfo;
import biweekly.io.WriteContext;
import biweekly.io.scribe.property.RecurrenceRuleScribe;
import biweekly.property.ICalProperty;
import biweekly.property.ExceptionDates;
import biweekly.property.RecurrenceDates;
import biweekly.util.Duration;
import biweekly.util.ICalDate;


/**
 * The times of a VEVENT: its start in its time zone, its duration (from DURATION or DTEND), its recurrence rule and
 * its exception and recurrence dates.
 */
public final class VEventInstantData implements InstantData
{
    /**
     * Time zone data that maps each date property to the zone of its TZID; it may be absent.
     */
    private final Optional<TimezoneInfo> tz;
    private final biweekly.component.VEvent event;


    public VEventInstantData(Optional<TimezoneInfo> tz, biweekly.component.VEvent event)
    {
        this.tz = tz;
        this.event = event;
    }


    @Override
    public DateTime dtStart()
    {
        // Assumes the event has a DTSTART; the property itself is passed along so that its own
        // TZID is used.
        return dateTime(event.getDateStart(), event.getDateStart().getValue());
    }


    @Override
    public CharSequence duration()
    {
        // An explicit DURATION takes precedence over DTEND.
        if (event.getDuration() != null)
        {
            return event.getDuration().getValue().toString();
        }
        if (event.getDateEnd() == null)
        {
            // Without an end, a start with a time lasts zero seconds and an all-day start lasts
            // one day.
            return event.getDateStart().getValue().hasTime() ? "PT0S" : "P1D";
        }
        // Otherwise the duration is the gap from start to end; for example, 09:00 to 10:30 gives
        // PT1H30M.
        return Duration.diff(event.getDateStart().getValue(), event.getDateEnd().getValue()).toString();
    }


    @Override
    public Optional<? extends CharSequence> rRule()
    {
        // The rule is written as iCalendar 2.0 value text with a fresh, empty TimezoneInfo, so the
        // result is the RRULE value without the property name.
        return event.getRecurrenceRule() == null
                ? new Absent<>()
                : new Present<>(new RecurrenceRuleScribe().writeText(event.getRecurrenceRule(), new WriteContext(ICalVersion.V2_0, new TimezoneInfo(), null)));
    }


    @Override
    public Iterable<DateTime> exDates()
    {
        List<DateTime> result = new ArrayList<>();
        // An EXDATE property may hold several dates; they are flattened in order, and an event
        // with no EXDATE gives an empty list.
        for (ExceptionDates exDates : event.getExceptionDates())
        {
            for (ICalDate date : exDates.getValues())
            {
                result.add(dateTime(exDates, date));
            }
        }
        return result;
    }


    @Override
    public Iterable<DateTime> rDates()
    {
        List<DateTime> result = new ArrayList<>();
        for (RecurrenceDates rDates : event.getRecurrenceDates())
        {
            for (ICalDate date : rDates.getDates())
            {
                result.add(dateTime(rDates, date));
            }
        }
        return result;
    }


    private DateTime dateTime(ICalProperty property, ICalDate date)
    {
        // Only the raw date components are taken from the date, and the zone is looked up for the
        // property they belong to.
        return new DateTimeValue(new NullSafeMapped<>(tz -> tz.getTimezone(property), tz), date.getRawComponents()).value();
    }


    @Override
    public Id<InstantData> id()
    {
        return ID;
    }
}
