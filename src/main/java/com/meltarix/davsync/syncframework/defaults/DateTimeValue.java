/*
 * Builds an rfc5545 DateTime from biweekly date-time components, choosing the zone from the
 * components and an optional time zone assignment.
 */
package com.meltarix.davsync.syncframework.defaults;

import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.single.Single;
import org.dmfs.rfc5545.DateTime;

import biweekly.io.TimezoneAssignment;
import biweekly.util.DateTimeComponents;


/**
 * The {@link DateTime} of date-time components in the assigned time zone, floating without one.
 */
public final class DateTimeValue implements Single<DateTime>
{
    private final Optional<TimezoneAssignment> timezone;
    private final DateTimeComponents components;


    public DateTimeValue(Optional<TimezoneAssignment> timezone, DateTimeComponents components)
    {
        this.timezone = timezone;
        this.components = components;
    }


    @Override
    public DateTime value()
    {
        // Without a time, the result is an all-day date and the zone is ignored; months go from
        // 1-based to 0-based, so December (12) becomes 11.
        if (!components.hasTime())
        {
            return new DateTime(components.getYear(), components.getMonth() - 1, components.getDate());
        }
        // The UTC flag wins over any assignment. Otherwise the assigned zone is used, and with no
        // assignment the zone is null, which gives a floating time.
        return new DateTime(
                components.isUtc() ? DateTime.UTC : timezone.isPresent() ? timezone.value().getTimeZone() : null,
                components.getYear(), components.getMonth() - 1, components.getDate(),
                components.getHour(), components.getMinute(), components.getSecond());
    }
}
