/*
 * Converts an rfc5545 DateTime into a biweekly ICalDate, carrying its timestamp, its fields and
 * whether it has a time.
 */
package com.meltarix.davsync.syncframework.defaults;

import org.dmfs.jems.single.Single;
import org.dmfs.rfc5545.DateTime;

import java.util.Date;

import biweekly.util.DateTimeComponents;
import biweekly.util.ICalDate;


/**
 * The biweekly {@link ICalDate} of a {@link DateTime}.
 */
public final class DateTimeICalDate implements Single<ICalDate>
{
    private final DateTime dateTime;


    public DateTimeICalDate(DateTime dateTime)
    {
        this.dateTime = dateTime;
    }


    @Override
    public ICalDate value()
    {
        boolean hasTime = !dateTime.isAllDay();
        // DateTime months count from 0 and DateTimeComponents months from 1, so January (0)
        // becomes 1. The UTC flag is set only when the zone equals DateTime.UTC, and an all-day
        // value passes hasTime as false.
        return new ICalDate(
                new Date(dateTime.getTimestamp()),
                new DateTimeComponents(dateTime.getYear(), dateTime.getMonth() + 1, dateTime.getDayOfMonth(), dateTime.getHours(),
                        dateTime.getMinutes(), dateTime.getSeconds(), DateTime.UTC.equals(dateTime.getTimeZone())),
                hasTime);
    }
}
