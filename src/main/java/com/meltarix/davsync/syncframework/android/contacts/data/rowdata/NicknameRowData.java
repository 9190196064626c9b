/*
 * Turns a Nickname into the values of a contacts data row: the nickname MIME type, and the
 * entity's value in the nickname NAME column, added to a builder the caller supplies.
 */
package com.meltarix.davsync.syncframework.android.contacts.data.rowdata;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.contracts.contacts.Nickname;

import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.TransactionContext;


/**
 * Writes a Nickname into a data row.
 */
public final class NicknameRowData implements RowData<ContactsContract.Data>
{
    private final Nickname entity;


    public NicknameRowData(Nickname entity)
    {
        this.entity = entity;
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext transactionContext, ContentProviderOperation.Builder builder)
    {
        // Only these two columns are set. The builder comes back for further chaining, and the
        // transaction context goes unused.
        return builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Nickname.NAME, entity.value());
    }
}
