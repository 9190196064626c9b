/*
 * Turns a Phone into contacts data row values: the phone MIME type and the entity's value as the
 * NUMBER column, set on a builder supplied by the caller.
 */
package com.meltarix.davsync.syncframework.android.contacts.data.rowdata;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.contracts.contacts.Phone;

import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.TransactionContext;


/**
 * Writes a Phone into a data row.
 */
public final class PhoneRowData implements RowData<ContactsContract.Data>
{
    private final Phone entity;


    public PhoneRowData(Phone entity)
    {
        this.entity = entity;
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext transactionContext, ContentProviderOperation.Builder builder)
    {
        // No phone TYPE or LABEL column is set here; only the MIME type and the number go onto the
        // returned builder.
        return builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, entity.value());
    }
}
