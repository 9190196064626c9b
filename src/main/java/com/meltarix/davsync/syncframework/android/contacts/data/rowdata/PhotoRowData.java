/*
 * Turns a Photo into contacts data row values: the photo MIME type, the entity's image bytes in
 * the PHOTO column, and the photo's URI as text in the data row's SYNC1 column.
 */
package com.meltarix.davsync.syncframework.android.contacts.data.rowdata;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.contracts.contacts.Photo;

import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.TransactionContext;


/**
 * Writes a Photo into a data row.
 */
public final class PhotoRowData implements RowData<ContactsContract.Data>
{
    private final Photo entity;


    public PhotoRowData(Photo entity)
    {
        this.entity = entity;
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext transactionContext, ContentProviderOperation.Builder builder)
    {
        // When photoUri() returns null, SYNC1 is set to null instead of toString being called on
        // it. The image bytes go in as they are.
        return builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, entity.imageData())
                .withValue(ContactsContract.Data.SYNC1, entity.photoUri() == null ? null : entity.photoUri().toString());
    }
}
