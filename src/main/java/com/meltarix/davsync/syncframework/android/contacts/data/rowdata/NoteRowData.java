/*
 * Turns a Note into the values of a contacts data row, tagging it with the note MIME type and
 * putting the entity's value into the NOTE column of a caller-supplied builder.
 */
package com.meltarix.davsync.syncframework.android.contacts.data.rowdata;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.contracts.contacts.Note;

import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.TransactionContext;


/**
 * Writes a Note into a data row.
 */
public final class NoteRowData implements RowData<ContactsContract.Data>
{
    private final Note entity;


    public NoteRowData(Note entity)
    {
        this.entity = entity;
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext transactionContext, ContentProviderOperation.Builder builder)
    {
        // The same builder is returned so the caller can add the row's other values; the
        // transaction context is not read.
        return builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Note.NOTE, entity.value());
    }
}
