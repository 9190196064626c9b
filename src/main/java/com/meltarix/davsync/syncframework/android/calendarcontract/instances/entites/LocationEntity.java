/*
 * Exposes the location text of a calendar event row, read from its snapshot on each call.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites;

import android.provider.CalendarContract;

import com.meltarix.davsync.syncframework.contracts.calendars.entities.Location;

import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.jems.single.combined.Backed;


/**
 * The location of an event row.
 */
public final class LocationEntity implements Location
{
    private final RowSnapshot<CalendarContract.Events> row;


    public LocationEntity(RowSnapshot<CalendarContract.Events> row)
    {
        this.row = row;
    }


    @Override
    public String location()
    {
        // An absent EVENT_LOCATION yields null. The (String) cast makes the call pick Backed's
        // plain-value constructor, because a bare null would match more than one overload.
        return new Backed<>(row.values().data(CalendarContract.Events.EVENT_LOCATION, v -> v), (String) null).value();
    }
}
