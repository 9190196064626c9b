/*
 * Turns a Url into contacts data row values: the website MIME type and the entity's value in the
 * Website URL column of a caller-supplied builder.
 */
package com.meltarix.davsync.syncframework.android.contacts.data.rowdata;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.contracts.contacts.Url;

import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.TransactionContext;


/**
 * Writes a Url into a data row.
 */
public final class UrlRowData implements RowData<ContactsContract.Data>
{
    private final Url entity;


    public UrlRowData(Url entity)
    {
        this.entity = entity;
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext transactionContext, ContentProviderOperation.Builder builder)
    {
        // Only these two columns are set, on the very builder passed in, which is then returned;
        // the transaction context is left unused.
        return builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Website.URL, entity.value());
    }
}
