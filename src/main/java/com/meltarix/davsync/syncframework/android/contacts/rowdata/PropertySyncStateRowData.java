/*
 * Computes the SYNC3 value of a raw contact after an edit. It starts from the ids the contact
 * held, drops the removed ones, adds those of updated and added entities, and writes their hash
 * ids joined by colons. Only SYNC3 is set on the builder.
 */
package com.meltarix.davsync.syncframework.android.contacts.rowdata;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;

import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.TransactionContext;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;


/**
 * Writes the hash ids of the entities a raw contact holds after an edit into SYNC3.
 */
public final class PropertySyncStateRowData implements RowData<ContactsContract.RawContacts>
{
    private final Set<Id<?>> removed;
    private final Set<Id<?>> existing;
    private final Collection<Entity<?>> updated;
    private final Collection<Entity<?>> added;


    public PropertySyncStateRowData(Set<Id<?>> removed, Set<Id<?>> existing, Collection<Entity<?>> updated, Collection<Entity<?>> added)
    {
        this.removed = removed;
        this.existing = existing;
        this.updated = updated;
        this.added = added;
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext transactionContext, ContentProviderOperation.Builder builder)
    {
        // This is a copy, so the existing set passed in is not changed. The LinkedHashSet keeps
        // existing ids first in their order and ignores duplicates.
        Set<Id<?>> ids = new LinkedHashSet<>(existing);
        // Removing before adding means an id that is both removed and updated or added stays in
        // the result.
        ids.removeAll(removed);
        for (Entity<?> entity : updated)
        {
            ids.add(entity.id());
        }
        for (Entity<?> entity : added)
        {
            ids.add(entity.id());
        }
        // The ids are joined like "a1:b2", with no leading colon; if no ids are left, SYNC3
        // becomes an empty string.
        StringBuilder hashes = new StringBuilder();
        for (Id<?> id : ids)
        {
            hashes.append(hashes.length() == 0 ? "" : ":").append(id.hashId());
        }
        return builder.withValue(ContactsContract.RawContacts.SYNC3, hashes.toString());
    }
}
