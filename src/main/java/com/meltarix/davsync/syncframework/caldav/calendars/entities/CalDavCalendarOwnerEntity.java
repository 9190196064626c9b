package com.meltarix.davsync.syncframework.caldav.calendars.entities;

import com.meltarix.davsync.syncframework.contracts.calendars.entities.CalendarOwnerEntity;
import com.meltarix.davsync.syncframework.model.Id;

import java.util.Arrays;


/**
 * The owners of a CalDAV calendar: the e-mail addresses its events are organized with.
 */
public final class CalDavCalendarOwnerEntity implements CalendarOwnerEntity
{
    private final String[] owners;


    public CalDavCalendarOwnerEntity(String... owners)
    {
        this.owners = owners;
    }


    public Iterable<String> owners()
    {
        return Arrays.asList(owners);
    }


    @Override
    public Id<CalendarOwnerEntity> id()
    {
        return ID;
    }
}
