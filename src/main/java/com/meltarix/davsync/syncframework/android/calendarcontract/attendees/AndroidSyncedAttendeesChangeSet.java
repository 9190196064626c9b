/*
 * Compares the instance's current attendee rows, reduced by AttendeeStateRowData to its sorted
 * email=status string, with the state stored at the last sync, and hands on the full
 * transformation of AndroidNewAttendeesChangeSet only when the two differ.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.attendees;

import android.provider.CalendarContract;

import com.meltarix.davsync.syncframework.android.calendarcontract.attendees.rowdata.AttendeeStateRowData;
import com.meltarix.davsync.syncframework.contracts.calendars.Attendees;
import com.meltarix.davsync.syncframework.defaults.NoOpTransformation;
import com.meltarix.davsync.syncframework.model.ChangeSet;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.TreeTransformation;

import org.dmfs.android.contentpal.RowSet;


/**
 * The attendees of a synced instance: when they differ from the state of the last sync (SYNC_DATA4), they replace those of the
 * other side.
 */
public final class AndroidSyncedAttendeesChangeSet implements ChangeSet<Attendees>
{
    private final RowSet<CalendarContract.Attendees> rows;
    private final String syncedState;


    public AndroidSyncedAttendeesChangeSet(RowSet<CalendarContract.Attendees> rows, String syncedState)
    {
        this.rows = rows;
        this.syncedState = syncedState;
    }


    @Override
    public Id<Attendees> id()
    {
        return Attendees.ID;
    }


    @Override
    public TreeTransformation<Attendees> treeTransformation()
    {
        // The state is rebuilt from the rows on every call, and a null syncedState never equals
        // it. For example, if "x=1" was stored and the attendee's status is now 2, the strings
        // differ and the whole list is sent.
        return new AttendeeStateRowData(rows).state().equals(syncedState)
                ? new NoOpTransformation<>()
                : new AndroidNewAttendeesChangeSet(rows).treeTransformation();
    }
}
