/*
 * Turns an event's reminder rows into a transformation of the Alarms subtree: it first deletes
 * what is there, then puts one Alarm per row carrying its minutes. The rows are read when
 * treeTransformation is called, not at construction. AndroidSyncedAlarmChangeSet falls back to
 * this class when the local reminders changed.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.alarms;

import android.provider.CalendarContract;

import com.meltarix.davsync.syncframework.contracts.calendars.Alarms;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.Alarm;
import com.meltarix.davsync.syncframework.defaults.PutEntityOperation;
import com.meltarix.davsync.syncframework.model.ChangeSet;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.TreeEditor;
import com.meltarix.davsync.syncframework.model.TreeOperation;
import com.meltarix.davsync.syncframework.model.TreeTransformation;

import org.dmfs.android.contentpal.RowSet;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.jems.iterable.elementary.Seq;

import java.util.ArrayList;
import java.util.List;


/**
 * The reminders of an instance: they replace those of the other side.
 */
public final class AndroidNewAlarmChangeSet implements ChangeSet<Alarms>
{
    /**
     * Iterated each time treeTransformation runs, so any query behind the row set runs then.
     */
    private final RowSet<CalendarContract.Reminders> rows;


    public AndroidNewAlarmChangeSet(RowSet<CalendarContract.Reminders> rows)
    {
        this.rows = rows;
    }


    @Override
    public Id<Alarms> id()
    {
        return Alarms.ID;
    }


    @Override
    public TreeTransformation<Alarms> treeTransformation()
    {
        List<Entity<?>> alarms = new ArrayList<>();
        for (RowSnapshot<CalendarContract.Reminders> row : rows)
        {
            // MINUTES is read as text and parsed; a missing value throws here rather than
            // defaulting to zero.
            int minutes = row.values().data(CalendarContract.Reminders.MINUTES, Integer::parseInt).value();
            // Alarm works as a lambda, so it has a single abstract method, which here returns the
            // captured minutes.
            alarms.add((Alarm) () -> minutes);
        }
        // Deleting before the put makes the result equal the local reminders: rows of 10 and 30
        // replace whatever alarms the other side had with exactly those two.
        return new TreeTransformation.DelegatingTreeTransformation<>(
                new Seq<TreeOperation<Alarms>>(TreeEditor::delete, new PutEntityOperation<>(alarms)).iterator());
    }
}
