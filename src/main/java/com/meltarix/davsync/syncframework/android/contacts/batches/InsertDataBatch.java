/*
 * Builds one Insert operation on the data table for each contact entity, linking every new row to
 * the given raw contact. The operations are produced lazily, so the entity collection is read when
 * the batch is iterated, not when it is constructed.
 */
package com.meltarix.davsync.syncframework.android.contacts.batches;

import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.android.contacts.data.EntityRowDataFunction;
import com.meltarix.davsync.syncframework.contracts.contacts.Uid;
import com.meltarix.davsync.syncframework.model.Entity;

import org.dmfs.android.contentpal.Operation;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.Table;
import org.dmfs.android.contentpal.operations.Insert;
import org.dmfs.android.contentpal.rowdata.Composite;
import org.dmfs.iterables.decorators.DelegatingIterable;
import org.dmfs.iterables.decorators.Sieved;
import org.dmfs.jems.iterable.decorators.Mapped;

import java.util.Collection;


/**
 * Inserts a data row of the raw contact for each entity (the UID is kept by the raw contact itself).
 */
public final class InsertDataBatch extends DelegatingIterable<Operation<ContactsContract.Data>>
{
    public InsertDataBatch(Table<ContactsContract.Data> table, RowSnapshot<ContactsContract.RawContacts> rawContact, Collection<Entity<?>> entities)
    {
        // Each insert combines two row data parts. The first fills RAW_CONTACT_ID through the raw
        // contact snapshot's reference data, which works even when the raw contact is inserted in
        // the same batch. The second writes the entity's own columns, chosen by
        // EntityRowDataFunction. Entities whose id type is Uid.TYPE are sieved out, because the
        // UID lives in the raw contact's SYNC2, not in a data row.
        super(new Mapped<Entity<?>, Operation<ContactsContract.Data>>(
                entity -> new Insert<>(table, new Composite<ContactsContract.Data>(
                        (context, builder) -> rawContact.builderWithReferenceData(context, builder, ContactsContract.Data.RAW_CONTACT_ID),
                        EntityRowDataFunction.INSTANCE.value(entity))),
                new Sieved<>(entity -> !Uid.TYPE.equals(entity.id().type()), entities)));
    }
}
