/*
 * Builds the data row of an email entity, tagging the row kind and storing the address.
 */
package com.meltarix.davsync.syncframework.android.contacts.data.rowdata;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.contracts.contacts.Email;

import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.TransactionContext;


/**
 * Writes a Email into a data row.
 */
public final class EmailRowData implements RowData<ContactsContract.Data>
{
    private final Email entity;


    public EmailRowData(Email entity)
    {
        this.entity = entity;
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext transactionContext, ContentProviderOperation.Builder builder)
    {
        // Email.ADDRESS is data1, the column RowDataEntityFunction reads back when building the
        // Email entity.
        return builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, entity.value());
    }
}
