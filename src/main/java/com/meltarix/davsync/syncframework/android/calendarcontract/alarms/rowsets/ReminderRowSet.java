/*
 * Queries the reminders of one event through SyncDecorator's account-scoped view, fetching only
 * the MINUTES column. The query runs anew on every iteration, so each pass sees the rows as they
 * are at that moment.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.alarms.rowsets;

import android.provider.CalendarContract;

import com.meltarix.davsync.syncframework.android.SyncDecorator;

import org.dmfs.android.contentpal.RowSet;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.TransactionContext;
import org.dmfs.android.contentpal.predicates.EqArg;
import org.dmfs.android.contentpal.projections.MultiProjection;
import org.dmfs.android.contentpal.rowsets.QueryRowSet;

import java.util.Iterator;


/**
 * The rows of the reminders of an event.
 */
public final class ReminderRowSet implements RowSet<CalendarContract.Reminders>
{
    private final SyncDecorator decorator;
    /**
     * The event whose id selects the reminders; the id is read when iteration starts.
     */
    private final RowSnapshot<CalendarContract.Events> event;


    public ReminderRowSet(SyncDecorator decorator, RowSnapshot<CalendarContract.Events> event)
    {
        this.decorator = decorator;
        this.event = event;
    }


    @Override
    public Iterator<RowSnapshot<CalendarContract.Reminders>> iterator()
    {
        // Only MINUTES is projected, so no other reminder column is available on these rows. The
        // event id is read through a new, empty TransactionContext.
        return new QueryRowSet<>(decorator.<CalendarContract.Reminders>view(CalendarContract.Reminders.CONTENT_URI), new MultiProjection<>(CalendarContract.Reminders.MINUTES),
                new EqArg<>(CalendarContract.Reminders.EVENT_ID, event.id(new TransactionContext()))).iterator();
    }
}
