/*
 * Exposes a biweekly VEvent as instance metadata. The uid is the text of the UID property. When a
 * RECURRENCE-ID is present, it becomes the original instance time, resolved in the zone that the
 * optional TimezoneInfo assigns to that property.
 */
package com.meltarix.davsync.syncframework.caldav.instances.entities;

import biweekly.component.VEvent;
import biweekly.io.TimezoneInfo;
import biweekly.property.RecurrenceId;

import com.meltarix.davsync.syncframework.contracts.calendars.entities.InstanceMetaData;
import com.meltarix.davsync.syncframework.defaults.DateTimeValue;
import com.meltarix.davsync.syncframework.defaults.NullSafeMapped;
import com.meltarix.davsync.syncframework.model.Id;

import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.optional.decorators.Mapped;
import org.dmfs.jems.optional.elementary.NullSafe;
import org.dmfs.rfc5545.DateTime;

public final class VEventMetaData implements InstanceMetaData
{
    private final Optional<TimezoneInfo> tz;
    private final VEvent event;


    public VEventMetaData(Optional<TimezoneInfo> tz, VEvent event)
    {
        this.tz = tz;
        this.event = event;
    }


    @Override
    public String uid()
    {
        return event.getUid().getValue();
    }


    @Override
    public Optional<DateTime> originalInstanceTime()
    {
        // Absent when the event has no RECURRENCE-ID. Otherwise the date's raw components are
        // passed along with the zone that tz assigns to that property, which is looked up only
        // when tz is present.
        return new Mapped<>(
                (dt) -> new DateTimeValue(new NullSafeMapped<>(tz -> tz.getTimezone(event.getRecurrenceId()), tz), dt.getRawComponents()).value(),
                new Mapped<>(
                        recurrenceId -> recurrenceId.getValue(),
                        new NullSafe<>(event.getRecurrenceId())
                )
        );
    }


    @Override
    public Id<InstanceMetaData> id()
    {
        return ID;
    }
}
