/*
 * Builds the data row of a birthday entity as a contacts Event of type birthday, with a start date
 * string made from the year, month and day.
 */
package com.meltarix.davsync.syncframework.android.contacts.data.rowdata;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import java.util.Locale;

import com.meltarix.davsync.syncframework.contracts.contacts.Birthday;

import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.TransactionContext;


/**
 * Writes a Birthday into a data row.
 */
public final class BirthdayRowData implements RowData<ContactsContract.Data>
{
    private final Birthday entity;


    public BirthdayRowData(Birthday entity)
    {
        this.entity = entity;
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext transactionContext, ContentProviderOperation.Builder builder)
    {
        // TYPE is written as an int, and RowDataEntityFunction compares it as text when reading it
        // back.
        return builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
                .withValue(ContactsContract.CommonDataKinds.Event.START_DATE, (entity.year().isPresent() ? String.format(Locale.ROOT, "%04d", entity.year().value()) : "-")
                        + String.format(Locale.ROOT, "-%02d-%02d", entity.month(), entity.day()));
    }
}
