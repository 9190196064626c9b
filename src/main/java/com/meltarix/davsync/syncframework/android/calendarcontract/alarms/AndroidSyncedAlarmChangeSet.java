/*
 * Decides whether an event's reminders must be sent. It recomputes the reminder state from the
 * current rows and compares it with the state saved at the last sync. Equal states give a no-op;
 * otherwise the full replace of AndroidNewAlarmChangeSet is used.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.alarms;

import android.provider.CalendarContract;

import com.meltarix.davsync.syncframework.android.calendarcontract.alarms.rowdata.ReminderStateRowData;
import com.meltarix.davsync.syncframework.contracts.calendars.Alarms;
import com.meltarix.davsync.syncframework.defaults.NoOpTransformation;
import com.meltarix.davsync.syncframework.model.ChangeSet;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.TreeTransformation;

import org.dmfs.android.contentpal.RowSet;


/**
 * The reminders of a synced instance: when they differ from the state of the last sync (SYNC_DATA3), they replace those of the
 * other side.
 */
public final class AndroidSyncedAlarmChangeSet implements ChangeSet<Alarms>
{
    private final RowSet<CalendarContract.Reminders> rows;
    /**
     * The state saved at the last sync; a null never equals a computed state, so it forces a
     * replace.
     */
    private final String syncedState;


    public AndroidSyncedAlarmChangeSet(RowSet<CalendarContract.Reminders> rows, String syncedState)
    {
        this.rows = rows;
        this.syncedState = syncedState;
    }


    @Override
    public Id<Alarms> id()
    {
        return Alarms.ID;
    }


    @Override
    public TreeTransformation<Alarms> treeTransformation()
    {
        // When the states differ, the rows are read twice, once to compare and once to replace.
        // Example: a saved state of 10,30 and rows of 30 and 10 sort to 10,30, so nothing is sent.
        return new ReminderStateRowData(rows).state().equals(syncedState)
                ? new NoOpTransformation<>()
                : new AndroidNewAlarmChangeSet(rows).treeTransformation();
    }
}
