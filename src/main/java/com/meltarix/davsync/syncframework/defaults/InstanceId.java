/*
 * Builds the identity of one event occurrence as "uid@suffix", where the suffix is the original
 * instance time for an exception and "master" otherwise. A calendar row, a biweekly VEvent or a
 * bare UID each reduce to a StringId of Instance type, and type, hashing, equality and string form
 * delegate to it.
 */
package com.meltarix.davsync.syncframework.defaults;

import android.provider.CalendarContract.Events;

import biweekly.component.VEvent;

import com.meltarix.davsync.syncframework.contracts.calendars.Instance;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;
import com.meltarix.davsync.syncservice.utils.MappedSingle;

import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.jems.optional.decorators.Mapped;
import org.dmfs.jems.optional.elementary.NullSafe;
import org.dmfs.jems.single.Single;
import org.dmfs.jems.single.combined.Backed;

public final class InstanceId implements Id<Instance>
{
    private final Id<Instance> delegate;


    public InstanceId(RowSnapshot<Events> instance)
    {
        // For a row, ORIGINAL_INSTANCE_TIME is used as stored; for example, UID abc with time
        // 1500000000000 gives abc@1500000000000, and without a time it gives abc@master.
        this(new MappedSingle<>(
                string -> instance.values().data(Events.UID_2445, v -> v).value() + "@" + string,
                new Backed<>(instance.values().data(Events.ORIGINAL_INSTANCE_TIME, v -> v), "master")
        ));
    }

    public InstanceId(VEvent vEvent)
    {
        // For a VEvent, the recurrence id's Date is written as epoch milliseconds, the same form
        // the row uses, so both sources give equal ids for one occurrence.
        this(new MappedSingle<>(
                string -> vEvent.getUid().getValue() + "@" + string,
                new Backed<>(
                        new Mapped<>(recurrenceId -> Long.toString(recurrenceId.getValue().getTime()), new NullSafe<>(vEvent.getRecurrenceId())),
                        "master")
        ));
    }

    public InstanceId(String uid)
    {
        this(() -> uid + "@master");
    }

    /**
     * The basename is evaluated at once, so the row or VEvent is read during construction and any
     * missing UID fails here.
     */
    private InstanceId(Single<String> basename)
    {
        this.delegate = new StringId<>(Instance.TYPE, basename.value());
    }

    @Override
    public Type<Instance> type()
    {
        return Instance.TYPE;
    }

    @Override
    public HashId hashId()
    {
        return this.delegate.hashId();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Equality requires the exact class and then compares the delegates, so an InstanceId
        // never equals a plain StringId with the same text.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        InstanceId that = (InstanceId) o;

        return this.delegate.equals(that.delegate);
    }

    @Override
    public int hashCode()
    {
        return this.delegate.hashCode();
    }

    @Override
    public String toString()
    {
        return this.delegate.toString();
    }
}
