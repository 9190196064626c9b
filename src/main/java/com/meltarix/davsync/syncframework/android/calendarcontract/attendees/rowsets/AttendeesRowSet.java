/*
 * Lists the attendee rows of one event row by querying the attendees view for its event id,
 * reading only the email, name and status columns.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.attendees.rowsets;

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
 * The rows of the attendees of an event.
 */
public final class AttendeesRowSet implements RowSet<CalendarContract.Attendees>
{
    private final SyncDecorator decorator;
    /**
     * It must already be in the provider, since its id is read. AndroidInstanceEditor only builds
     * this set for rows that exist.
     */
    private final RowSnapshot<CalendarContract.Events> event;


    public AttendeesRowSet(SyncDecorator decorator, RowSnapshot<CalendarContract.Events> event)
    {
        this.decorator = decorator;
        this.event = event;
    }


    @Override
    public Iterator<RowSnapshot<CalendarContract.Attendees>> iterator()
    {
        // Each call runs a fresh query, so the rows always reflect the provider at that moment.
        // The event id is read with a new TransactionContext.
        return new QueryRowSet<>(decorator.<CalendarContract.Attendees>view(CalendarContract.Attendees.CONTENT_URI), new MultiProjection<>(CalendarContract.Attendees.ATTENDEE_EMAIL, CalendarContract.Attendees.ATTENDEE_NAME, CalendarContract.Attendees.ATTENDEE_STATUS),
                new EqArg<>(CalendarContract.Attendees.EVENT_ID, event.id(new TransactionContext()))).iterator();
    }
}
