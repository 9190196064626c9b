/*
 * Exposes the organizer of a calendar event row, read from its snapshot on each call.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites;

import android.provider.CalendarContract;

import com.meltarix.davsync.syncframework.contracts.calendars.entities.Scheduling;

import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.jems.single.combined.Backed;


/**
 * The organizer of an event row.
 */
public final class SchedulingEntity implements Scheduling
{
    private final RowSnapshot<CalendarContract.Events> row;


    public SchedulingEntity(RowSnapshot<CalendarContract.Events> row)
    {
        this.row = row;
    }


    @Override
    public String organizer()
    {
        // An absent ORGANIZER yields null. The cast selects Backed's plain-value constructor for
        // the null fallback.
        return new Backed<>(row.values().data(CalendarContract.Events.ORGANIZER, v -> v), (String) null).value();
    }
}
