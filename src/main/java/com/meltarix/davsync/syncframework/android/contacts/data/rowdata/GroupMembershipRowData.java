/*
 * Builds the data row of a group membership entity, identifying the group by name rather than by
 * row id.
 */
package com.meltarix.davsync.syncframework.android.contacts.data.rowdata;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.contracts.contacts.GroupMembership;

import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.TransactionContext;


/**
 * Writes a GroupMembership into a data row.
 */
public final class GroupMembershipRowData implements RowData<ContactsContract.Data>
{
    private final GroupMembership entity;


    public GroupMembershipRowData(GroupMembership entity)
    {
        this.entity = entity;
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext transactionContext, ContentProviderOperation.Builder builder)
    {
        // The group name goes into GROUP_SOURCE_ID, so the provider resolves the group row from
        // its source id and no group row id is needed here.
        return builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_SOURCE_ID, entity.groupName());
    }
}
