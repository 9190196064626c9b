/*
 * Builds the data row of a postal address entity, tagging the row kind and storing the address
 * text.
 */
package com.meltarix.davsync.syncframework.android.contacts.data.rowdata;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.contracts.contacts.Address;

import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.TransactionContext;


/**
 * Writes a Address into a data row.
 */
public final class AddressRowData implements RowData<ContactsContract.Data>
{
    private final Address entity;


    public AddressRowData(Address entity)
    {
        this.entity = entity;
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext transactionContext, ContentProviderOperation.Builder builder)
    {
        // MIMETYPE tells the provider which kind this data row is. FORMATTED_ADDRESS is the data1
        // column, which RowDataEntityFunction reads back as the Address value.
        return builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, entity.value());
    }
}
