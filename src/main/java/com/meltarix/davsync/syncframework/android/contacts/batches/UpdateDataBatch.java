/*
 * Builds a lazy sequence of Put operations that update existing contacts Data rows from sync-model
 * entities. Each entity is paired with the row snapshot found for its id, and the Put writes the
 * entity's row values onto that row together with an incremented data_sync2 counter. No lookup or
 * conversion happens until the iterable is traversed.
 */
package com.meltarix.davsync.syncframework.android.contacts.batches;

import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.android.calendarcontract.instances.rowdata.IntegerRowData;
import com.meltarix.davsync.syncframework.android.contacts.data.EntityRowDataFunction;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;

import org.dmfs.android.contentpal.Operation;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.operations.Put;
import org.dmfs.android.contentpal.rowdata.Composite;
import org.dmfs.iterables.decorators.DelegatingIterable;
import org.dmfs.jems.function.Function;
import org.dmfs.jems.iterable.decorators.Mapped;
import org.dmfs.jems.pair.Pair;
import org.dmfs.jems.pair.elementary.ValuePair;
import org.dmfs.jems.single.combined.Backed;

public final class UpdateDataBatch extends DelegatingIterable<Operation<ContactsContract.Data>> {
    public UpdateDataBatch(Iterable<? extends Entity<?>> entities, Function<? super Id<?>, ? extends RowSnapshot<ContactsContract.Data>> dataLookupFunction) {
        // The lookup function is called once per entity each time the batch is iterated, and its
        // result becomes the right side of the pair that the other constructor turns into a Put.
        this(new Mapped<Entity<?>, Pair<? extends Entity<?>, ? extends RowSnapshot<ContactsContract.Data>>>(
                entity -> new ValuePair<>(entity, dataLookupFunction.value(entity.id())),
                entities
        ));
    }

    public UpdateDataBatch(Iterable<? extends Pair<? extends Entity<?>, ? extends RowSnapshot<ContactsContract.Data>>> entityRowSnapshotPairs) {
        super(
                new Mapped<Pair<? extends Entity<?>, ? extends RowSnapshot<ContactsContract.Data>>, Operation<ContactsContract.Data>>(
                        pair -> new Put<>(
                                pair.right(),
                                new Composite<>(
                                        new IntegerRowData("data_sync2", new Backed<>(pair.right().values().data("data_sync2", Integer::parseInt), 0).value() + 1),
                                        EntityRowDataFunction.INSTANCE.value(pair.left())
                                )
                        ),
                        entityRowSnapshotPairs)
        );
    }
}
