/*
 * Builds the raw-contact update that records sync state. It writes the version in SYNC1, the
 * colon-joined hash ids of the given entities in SYNC3, the source id when one was given, and
 * DIRTY reset to 0. The two-argument constructor passes a null source id, which leaves SOURCE_ID
 * untouched.
 */
package com.meltarix.davsync.syncframework.android.contacts.rowdata;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;

import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.TransactionContext;


/**
 * Writes the sync meta data of a raw contact: its source id (where given), its version (SYNC1) and the hash ids of
 * its entities (SYNC3); the raw contact is clean afterwards.
 */
public final class MetaRowData implements RowData<ContactsContract.RawContacts>
{
    private final Id<?> sourceId;
    private final String version;
    private final Iterable<Entity<?>> entities;


    public MetaRowData(String version, Iterable<Entity<?>> entities)
    {
        this(null, version, entities);
    }


    public MetaRowData(Id<?> sourceId, String version, Iterable<Entity<?>> entities)
    {
        this.sourceId = sourceId;
        this.version = version;
        this.entities = entities;
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext transactionContext, ContentProviderOperation.Builder builder)
    {
        StringBuilder hashes = new StringBuilder();
        for (Entity<?> entity : entities)
        {
            // Puts ':' only between items. For example, entities hashing to a1 and b2 give
            // "a1:b2", and no entities give an empty string.
            hashes.append(hashes.length() == 0 ? "" : ":").append(entity.id().hashId());
        }
        // Skipping rather than writing null keeps an existing SOURCE_ID when none was given.
        if (sourceId != null)
        {
            builder.withValue(ContactsContract.RawContacts.SOURCE_ID, sourceId.toString());
        }
        return builder.withValue(ContactsContract.RawContacts.SYNC1, version)
                .withValue(ContactsContract.RawContacts.SYNC3, hashes.toString())
                .withValue(ContactsContract.RawContacts.DIRTY, 0);
    }
}
