/*
 * Row data that stamps a calendar event row with the string form of a synced instance id in its
 * _SYNC_ID column when an insert or update operation is built.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.instances.rowdata;

import android.content.ContentProviderOperation;
import android.provider.CalendarContract;

import com.meltarix.davsync.syncframework.contracts.calendars.Instance;
import com.meltarix.davsync.syncframework.model.Id;

import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.TransactionContext;


/**
 * Marks an event row as the synced instance of the given id (its _SYNC_ID).
 */
public final class Identified implements RowData<CalendarContract.Events>
{
    private final Id<Instance> id;


    public Identified(Id<Instance> id)
    {
        this.id = id;
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext transactionContext, ContentProviderOperation.Builder builder)
    {
        // What is stored is exactly Id.toString(), so the column's contents depend on how that Id
        // renders itself. The transaction context is not needed, because no back-reference is
        // involved.
        return builder.withValue(CalendarContract.Events._SYNC_ID, id.toString());
    }
}
