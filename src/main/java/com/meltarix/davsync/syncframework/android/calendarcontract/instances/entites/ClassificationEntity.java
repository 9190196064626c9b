/*
 * Maps the numeric access level of a calendar event row to an iCalendar CLASS name, reading the
 * level from the wrapped row snapshot when classification() is called.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites;

import android.provider.CalendarContract;

import com.meltarix.davsync.syncframework.contracts.calendars.entities.Classification;

import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.jems.single.combined.Backed;


/**
 * The CLASS of an event row (ACCESS_LEVEL default, confidential, private or public).
 */
public final class ClassificationEntity implements Classification
{
    private final RowSnapshot<CalendarContract.Events> row;


    public ClassificationEntity(RowSnapshot<CalendarContract.Events> row)
    {
        this.row = row;
    }


    @Override
    public String classification()
    {
        // Levels 1, 2 and 3 give CONFIDENTIAL, PRIVATE and PUBLIC. The default level 0, and an
        // absent column (backed by 0), give null. The lookup assumes a stored value from 0 to 3.
        return new String[] { null, "CONFIDENTIAL", "PRIVATE", "PUBLIC" }[new Backed<>(row.values().data(CalendarContract.Events.ACCESS_LEVEL, Integer::parseInt), 0).value()];
    }
}
