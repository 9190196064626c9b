package com.meltarix.davsync.syncframework.android.calendarcontract.attendees.rowdata;

import android.content.ContentProviderOperation;
import android.provider.CalendarContract;

import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.RowSet;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.TransactionContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


/**
 * Keeps the e-mail addresses and answers of the attendees of an event in its SYNC_DATA4 column, the state the next sync compares them with.
 */
public final class AttendeeStateRowData implements RowData<CalendarContract.Events>
{
    private final RowSet<CalendarContract.Attendees> rows;


    public AttendeeStateRowData(RowSet<CalendarContract.Attendees> rows)
    {
        this.rows = rows;
    }


    /**
     * The sorted, comma separated state of the rows.
     */
    public String state()
    {
        List<String> values = new ArrayList<>();
        for (RowSnapshot<CalendarContract.Attendees> row : rows)
        {
            values.add(row.values().data(CalendarContract.Attendees.ATTENDEE_EMAIL, v -> v).value() + "=" + new org.dmfs.jems.single.combined.Backed<>(row.values().data(CalendarContract.Attendees.ATTENDEE_STATUS, v -> v), "0").value());
        }
        Collections.sort(values);
        return String.join(",", values);
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext transactionContext, ContentProviderOperation.Builder builder)
    {
        return builder.withValue(CalendarContract.Events.SYNC_DATA4, state());
    }
}
