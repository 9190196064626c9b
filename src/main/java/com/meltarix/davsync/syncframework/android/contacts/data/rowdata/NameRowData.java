/*
 * Sets a contacts data row to the structured-name kind and stores the wrapped Name's value as its
 * display name, on a ContentProviderOperation builder supplied by the caller.
 */
package com.meltarix.davsync.syncframework.android.contacts.data.rowdata;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.contracts.contacts.Name;

import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.TransactionContext;


/**
 * Writes a Name into a data row.
 */
public final class NameRowData implements RowData<ContactsContract.Data>
{
    private final Name entity;


    public NameRowData(Name entity)
    {
        this.entity = entity;
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext transactionContext, ContentProviderOperation.Builder builder)
    {
        // The transaction context is not read. Only these two columns are set on the given
        // builder, which is returned for further chaining.
        return builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, entity.value());
    }
}
