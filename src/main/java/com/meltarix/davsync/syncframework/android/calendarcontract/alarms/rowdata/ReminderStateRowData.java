package com.meltarix.davsync.syncframework.android.calendarcontract.alarms.rowdata;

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
 * Keeps the minutes of the reminders of an event in its SYNC_DATA3 column, the state the next sync compares them with.
 */
public final class ReminderStateRowData implements RowData<CalendarContract.Events>
{
    private final RowSet<CalendarContract.Reminders> rows;


    public ReminderStateRowData(RowSet<CalendarContract.Reminders> rows)
    {
        this.rows = rows;
    }


    /**
     * The sorted, comma separated state of the rows.
     */
    public String state()
    {
        List<String> values = new ArrayList<>();
        for (RowSnapshot<CalendarContract.Reminders> row : rows)
        {
            values.add(row.values().data(CalendarContract.Reminders.MINUTES, v -> v).value());
        }
        Collections.sort(values);
        return String.join(",", values);
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext transactionContext, ContentProviderOperation.Builder builder)
    {
        return builder.withValue(CalendarContract.Events.SYNC_DATA3, state());
    }
}
