/*
 * Maps the numeric status of a calendar event row to an iCalendar STATUS name, or null when the
 * row has no status.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites;

import android.provider.CalendarContract;

import com.meltarix.davsync.syncframework.contracts.calendars.entities.Status;

import org.dmfs.android.contentpal.RowSnapshot;


/**
 * The STATUS of an event row (STATUS tentative, confirmed or canceled).
 */
public final class StatusEntity implements Status
{
    private final RowSnapshot<CalendarContract.Events> row;


    public StatusEntity(RowSnapshot<CalendarContract.Events> row)
    {
        this.row = row;
    }


    @Override
    public String status()
    {
        // The column is checked for presence first, then read again as an int. 0 gives TENTATIVE,
        // 1 gives CONFIRMED and 2 gives CANCELLED. The array lookup assumes a value from 0 to 2.
        return row.values().data(CalendarContract.Events.STATUS, v -> v).isPresent()
                ? new String[] { "TENTATIVE", "CONFIRMED", "CANCELLED" }[row.values().data(CalendarContract.Events.STATUS, Integer::parseInt).value()]
                : null;
    }
}
