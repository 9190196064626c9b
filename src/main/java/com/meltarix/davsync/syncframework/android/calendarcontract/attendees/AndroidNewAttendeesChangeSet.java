/*
 * Turns an event's attendee rows into a transformation of the Attendees subtree that deletes the
 * current attendees and puts one Attendee per row. Each attendee carries the email, the optional
 * name and an iCalendar participation status looked up from the provider's numeric status. Values
 * are copied into locals while the rows are read, so the attendees do not refer back to the rows.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.attendees;

import android.provider.CalendarContract;

import com.meltarix.davsync.syncframework.contracts.calendars.Attendees;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.Attendee;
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
import org.dmfs.jems.single.combined.Backed;

import java.util.ArrayList;
import java.util.List;


/**
 * The attendees of an instance: they replace those of the other side.
 */
public final class AndroidNewAttendeesChangeSet implements ChangeSet<Attendees>
{
    /**
     * The iCalendar PARTSTAT of each attendee status of the calendar provider.
     */
    private static final String[] PARTSTATS = { "NEEDS-ACTION", "ACCEPTED", "DECLINED", "NEEDS-ACTION", "TENTATIVE" };

    /**
     * Iterated when treeTransformation runs.
     */
    private final RowSet<CalendarContract.Attendees> rows;


    public AndroidNewAttendeesChangeSet(RowSet<CalendarContract.Attendees> rows)
    {
        this.rows = rows;
    }


    @Override
    public Id<Attendees> id()
    {
        return Attendees.ID;
    }


    @Override
    public TreeTransformation<Attendees> treeTransformation()
    {
        List<Entity<?>> attendees = new ArrayList<>();
        for (RowSnapshot<CalendarContract.Attendees> row : rows)
        {
            // The email is required: a row without one throws here.
            String email = row.values().data(CalendarContract.Attendees.ATTENDEE_EMAIL, v -> v).value();
            // Backed falls back to null when the name is missing, so name() may return null.
            String name = new Backed<>(row.values().data(CalendarContract.Attendees.ATTENDEE_NAME, v -> v), (String) null).value();
            // A missing status defaults to 0, which maps to NEEDS-ACTION. The value indexes
            // PARTSTATS only when participationStatus is called, so it must lie between 0 and 4;
            // 2, for example, gives DECLINED.
            int status = new Backed<>(row.values().data(CalendarContract.Attendees.ATTENDEE_STATUS, Integer::parseInt), 0).value();
            attendees.add(new Attendee()
            {
                @Override
                public String email()
                {
                    return email;
                }


                @Override
                public String name()
                {
                    return name;
                }


                @Override
                public String participationStatus()
                {
                    // The table is looked up on each call, with the index fixed when the row was
                    // read.
                    return PARTSTATS[status];
                }
            });
        }
        // Delete comes first so the put does not add to the old attendees; the other side ends up
        // with exactly the local list.
        return new TreeTransformation.DelegatingTreeTransformation<>(
                new Seq<TreeOperation<Attendees>>(TreeEditor::delete, new PutEntityOperation<>(attendees)).iterator());
    }
}
