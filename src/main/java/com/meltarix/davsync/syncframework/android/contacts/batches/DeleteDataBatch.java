/*
 * Turns a set of contact data row snapshots into one Delete operation per row, produced lazily as
 * the batch is iterated.
 */
package com.meltarix.davsync.syncframework.android.contacts.batches;

import android.provider.ContactsContract;

import org.dmfs.android.contentpal.Operation;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.operations.Delete;
import org.dmfs.iterables.decorators.DelegatingIterable;
import org.dmfs.jems.iterable.decorators.Mapped;

import java.util.Set;


/**
 * Deletes the given data rows.
 */
public final class DeleteDataBatch extends DelegatingIterable<Operation<ContactsContract.Data>>
{
    public DeleteDataBatch(Set<RowSnapshot<ContactsContract.Data>> rows)
    {
        // An empty set yields no operations. Operation order follows the set's iteration order.
        super(new Mapped<RowSnapshot<ContactsContract.Data>, Operation<ContactsContract.Data>>(Delete::new, rows));
    }
}
