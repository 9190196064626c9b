/*
 * Exposes instance metadata taken from a calendar event row snapshot. The UID comes straight from
 * its column, and the original instance time is produced only when the row carries an original
 * sync id. Each call reads the snapshot again, and nothing is cached.
 */
package com.meltarix.davsync.syncframework.android.calendarcontract.instances.entites;

import android.provider.CalendarContract;

import com.meltarix.davsync.syncframework.contracts.calendars.entities.InstanceMetaData;
import com.meltarix.davsync.syncframework.defaults.DateTimeRowValue;
import com.meltarix.davsync.syncframework.model.Id;

import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.optional.decorators.Mapped;
import org.dmfs.rfc5545.DateTime;

public final class MetaDataEntity implements InstanceMetaData
{

    private final RowSnapshot<CalendarContract.Events> eventRowSnapshot;


    public MetaDataEntity(RowSnapshot<CalendarContract.Events> eventRowSnapshot)
    {
        this.eventRowSnapshot = eventRowSnapshot;
    }


    @Override
    public String uid()
    {
        // The UID column must hold a value, because value() on an absent optional fails instead of
        // returning null.
        return eventRowSnapshot.values().data(CalendarContract.Events.UID_2445, String::valueOf).value();
    }


    @Override
    public Optional<DateTime> originalInstanceTime()
    {
        // the original instance time is only present if the event has an original sync id
        return new Mapped<>(
                syncId -> new DateTimeRowValue(eventRowSnapshot, CalendarContract.Events.ORIGINAL_INSTANCE_TIME, CalendarContract.Events.ORIGINAL_ALL_DAY).value(),
                eventRowSnapshot.values().data(CalendarContract.Events.ORIGINAL_SYNC_ID, String::valueOf));
    }


    @Override
    public Id<InstanceMetaData> id()
    {
        // Returns the shared constant id rather than one derived from the row.
        return InstanceMetaData.ID;
    }
}
