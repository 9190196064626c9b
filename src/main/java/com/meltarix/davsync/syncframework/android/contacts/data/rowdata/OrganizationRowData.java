/*
 * Turns an Organization into contacts data row values: the organization MIME type plus the
 * entity's value, which lands in the COMPANY column. No title or department column is written.
 */
package com.meltarix.davsync.syncframework.android.contacts.data.rowdata;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.contracts.contacts.Organization;

import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.TransactionContext;


/**
 * Writes a Organization into a data row.
 */
public final class OrganizationRowData implements RowData<ContactsContract.Data>
{
    private final Organization entity;


    public OrganizationRowData(Organization entity)
    {
        this.entity = entity;
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext transactionContext, ContentProviderOperation.Builder builder)
    {
        // Returns the builder it was given, now holding these two values, so the caller can chain
        // further settings; the transaction context is ignored.
        return builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, entity.value());
    }
}
