/*
 * Derives an optional biweekly TimezoneAssignment for a date-time that pairs its timezone with
 * that zone's ID, present only when the date-time is neither floating nor in UTC.
 */
package com.meltarix.davsync.syncframework.defaults;

import biweekly.io.TimezoneAssignment;

import org.dmfs.jems.optional.adapters.Conditional;
import org.dmfs.jems.optional.decorators.DelegatingOptional;
import org.dmfs.jems.optional.decorators.Frozen;
import org.dmfs.jems.optional.decorators.Mapped;
import org.dmfs.jems.optional.decorators.Sieved;
import org.dmfs.jems.predicate.composite.Having;
import org.dmfs.jems.predicate.composite.Not;
import org.dmfs.jems.predicate.elementary.Equals;
import org.dmfs.rfc5545.DateTime;

/**
 * A timezone assignment for a date time field.
 */
public final class DatetimeTimezoneAssignment extends DelegatingOptional<TimezoneAssignment>
{
    /**
     * For example, a start in Europe/Berlin yields an assignment named Europe/Berlin, while a
     * floating start or a UTC start yields an absent value; Frozen keeps the computed result for
     * later calls.
     */
    public DatetimeTimezoneAssignment(DateTime dtStart)
    {
        // only non-floating date times with a timezone other than UTC get an assignment
        super(new Frozen<>(new Mapped<>(
                dt -> new TimezoneAssignment(dt.getTimeZone(), dt.getTimeZone().getID()),
                new Sieved<>(
                        new Not<>(new Having<>(DateTime::getTimeZone, new Equals<>(DateTime.UTC))),
                        new Conditional<>(new Not<>(DateTime::isFloating), dtStart))
        )));
    }
}
