/*
 * Wraps a calendar's server response as a calendar entity whose id is always the constant ID,
 * whatever the response contains, so every such entity has the same id.
 */
package com.meltarix.davsync.syncframework.caldav.calendars.entities;

import com.meltarix.davsync.davclient.model.webdav.Response;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.CalendarEntity;
import com.meltarix.davsync.syncframework.model.Id;


/**
 * A calendar as the server describes it.
 */
public final class CalDavResponseCalendarEntity implements CalendarEntity
{
    private final Response response;


    public CalDavResponseCalendarEntity(Response response)
    {
        this.response = response;
    }


    @Override
    public Id<CalendarEntity> id()
    {
        return ID;
    }
}
