/*
 * Exposes the title of a calendar event row, read from its snapshot on each call.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites;

import android.provider.CalendarContract;

import com.meltarix.davsync.syncframework.contracts.calendars.entities.Subject;

import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.jems.single.combined.Backed;


/**
 * The title of an event row.
 */
public final class SubjectEntity implements Subject
{
    private final RowSnapshot<CalendarContract.Events> row;


    public SubjectEntity(RowSnapshot<CalendarContract.Events> row)
    {
        this.row = row;
    }


    @Override
    public String title()
    {
        // An absent TITLE yields null. The cast picks the plain-value Backed constructor for the
        // null default.
        return new Backed<>(row.values().data(CalendarContract.Events.TITLE, v -> v), (String) null).value();
    }
}
