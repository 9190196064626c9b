/*
 * Tells whether a calendar event row blocks its time, by reading the row's availability column
 * when busy() is called.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites;

import android.provider.CalendarContract;

import com.meltarix.davsync.syncframework.contracts.calendars.entities.FreeBusy;

import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.jems.single.combined.Backed;


/**
 * Whether an event row blocks its time (AVAILABILITY busy).
 */
public final class FreeBusyEntity implements FreeBusy
{
    private final RowSnapshot<CalendarContract.Events> row;


    public FreeBusyEntity(RowSnapshot<CalendarContract.Events> row)
    {
        this.row = row;
    }


    @Override
    public boolean busy()
    {
        // Only AVAILABILITY_FREE counts as free, so TENTATIVE also reads as busy. An absent column
        // is backed by AVAILABILITY_BUSY, so a row without availability reads as busy.
        return new Backed<>(row.values().data(CalendarContract.Events.AVAILABILITY, Integer::parseInt), CalendarContract.Events.AVAILABILITY_BUSY).value() != CalendarContract.Events.AVAILABILITY_FREE;
    }
}
