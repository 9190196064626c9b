/*
 * Generic row data that writes one fixed int value into a named column of any table's operation
 * builder.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.instances.rowdata;

import android.content.ContentProviderOperation;

import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.TransactionContext;


/**
 * Writes an integer into a column.
 */
public final class IntegerRowData<T> implements RowData<T>
{
    private final String column;
    private final int value;


    public IntegerRowData(String column, int value)
    {
        this.column = column;
        this.value = value;
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext transactionContext, ContentProviderOperation.Builder builder)
    {
        // The int is boxed and set through withValue(String, Object). No column or type check
        // happens here; the provider validates it when the operation is applied.
        return builder.withValue(column, value);
    }
}
